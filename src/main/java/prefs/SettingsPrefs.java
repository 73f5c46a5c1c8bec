// The user's stored settings ("PC" preferences): current user, lock key and type, shown items.
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.remoteconfig.SettingsUtils;

public class SettingsPrefs {

    public static SharedPreferences getPreferences(Context context) {
        return SettingsUtils.getPreferences(context);
    }

    /** The uid of the current user. */
    public static int getCurrentUserId(Context context) {
        return SettingsUtils.getCurrentUid(context);
    }

    public static int getUserId(Context context) {
        return SettingsUtils.getCurrentUid(context);
    }

    public static int getUserKey(Context context) {
        return SettingsUtils.getCurrentUid(context);
    }

    public static int getSecurityKey(Context context) {
        return SettingsUtils.getCurrentUid(context);
    }

    /** The stored lock key: empty when no lock is set (the start stores the default uid then). */
    public static String getPassword(Context context) {
        return unnamed.AppSession.hasNoPassword(context) ? "" : SettingsUtils.getLockKey(context);
    }

    public static void setPassword(Context context, String key) {
        SettingsUtils.setLockKey(context, key);
    }

    public static void setSecurityKey(Context context, String key) {
        SettingsUtils.setLockKey(context, key);
    }

    /** 0: text password, other values: PIN. */
    public static int getLockType(Context context) {
        return getPreferences(context).getInt("lock_type", 0);
    }

    public static void setLockType(Context context, int type) {
        getPreferences(context).edit().putInt("lock_type", type).apply();
    }

    public static void setSecurityType(Context context, int type) {
        setLockType(context, type);
    }

    public static boolean isFingerprintEnabled(Context context) {
        return getPreferences(context).getBoolean("fingerprint_enabled", false);
    }

    public static void setSecurityEnabled(Context context, boolean enabled) {
        getPreferences(context).edit().putBoolean("fingerprint_enabled", enabled).apply();
    }

    public static int getPetId(Context context) {
        return SettingsUtils.getSelectedPet(context);
    }

    private static boolean getBoolean(Context context, String key, boolean def) {
        return getPreferences(context).getBoolean(key, def);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    // Calendar and show/hide options (both old screens write the same keys).
    public static boolean isIntercourseShown(Context context) {
        return getBoolean(context, "show_intimate", true);
    }

    public static void setIntercourseShown(Context context, boolean shown) {
        putBoolean(context, "show_intimate", shown);
    }

    public static boolean isIntercourseEnabled(Context context) {
        return isIntercourseShown(context);
    }

    public static void setIntercourseEnabled(Context context, boolean shown) {
        setIntercourseShown(context, shown);
    }

    /** The condom option: 0 not chosen yet, 1 on, 2 off. */
    public static boolean isCondomOptionEnabled(Context context) {
        return SettingsUtils.hasCondomOption(context);
    }

    public static boolean isCondomEnabled(Context context) {
        return SettingsUtils.hasCondomOption(context);
    }

    public static void setCondomOption(Context context, int value) {
        SettingsUtils.setCondomOption(context, value);
    }

    public static boolean isOvulationShown(Context context) {
        return getBoolean(context, "show_ovulation", true);
    }

    public static void setOvulationShown(Context context, boolean shown) {
        putBoolean(context, "show_ovulation", shown);
    }

    public static boolean isOvulationEnabled(Context context) {
        return isOvulationShown(context);
    }

    public static void setOvulationEnabled(Context context, boolean shown) {
        setOvulationShown(context, shown);
    }

    public static boolean isFuturePeriodShown(Context context) {
        return getBoolean(context, "show_predict_period", true);
    }

    public static void setFuturePeriodShown(Context context, boolean shown) {
        putBoolean(context, "show_predict_period", shown);
    }

    public static boolean isFuturePeriodEnabled(Context context) {
        return isFuturePeriodShown(context);
    }

    public static void setFuturePeriodEnabled(Context context, boolean shown) {
        setFuturePeriodShown(context, shown);
    }

    /** Whether contraceptive (pill) entries and reminders are shown. */
    public static boolean isPillShown(Context context) {
        return getBoolean(context, "pill_enabled", true);
    }

    public static void setPillShown(Context context, boolean shown) {
        putBoolean(context, "pill_enabled", shown);
    }

    public static boolean isContraceptiveEnabled(Context context) {
        return isPillShown(context);
    }

    public static void setContraceptiveVisible(Context context, boolean shown) {
        setPillShown(context, shown);
    }

    /** Which cycle reminders are on, one bit each. */
    public static int getReminderFlags(Context context) {
        return SettingsUtils.getReminderFlags(context);
    }

    public static void setReminderFlags(Context context, int flags) {
        SettingsUtils.setReminderFlags(context, flags);
    }

    public static int getFlags(Context context) {
        return getReminderFlags(context);
    }

    public static void setFlags(Context context, int flags) {
        setReminderFlags(context, flags);
    }

    public static boolean isForumEnabled(Context context) {
        return getBoolean(context, "forum_enabled", true);
    }

    public static void setForumEnabled(Context context, boolean enabled) {
        putBoolean(context, "forum_enabled", enabled);
    }

    public static int getDateFormat(Context context) {
        return SettingsUtils.getDateFormat(context);
    }

    public static void setDateFormat(Context context, int format) {
        getPreferences(context).edit().putInt("date_format", format).apply();
    }

    public static int getFirstDayOfWeek(Context context) {
        return SettingsUtils.getFirstDayOfWeek(context);
    }

    public static void setFirstDayOfWeek(Context context, int day) {
        getPreferences(context).edit().putInt("first_day_of_week", day).apply();
    }

    /** Height unit: 0 cm, 1 in, 2 m, 3 ft+in. */
    public static int getHeightUnit(Context context) {
        return getPreferences(context).getInt("height_unit", 0);
    }

    public static void setHeightUnit(Context context, int unit) {
        getPreferences(context).edit().putInt("height_unit", unit).apply();
    }

    /** The last height entered, in cm (0 before any). */
    public static float getLastHeight(Context context) {
        return getPreferences(context).getFloat("last_height", 0f);
    }

    public static void setLastHeight(Context context, float cm) {
        getPreferences(context).edit().putFloat("last_height", cm).apply();
    }

    /** Whether the set period length is used for the predictions (1) instead of the recorded average (0). */
    public static boolean isPeriodSettingEnabled(Context context) {
        return getPreferences(context).getInt("period_setting", 0) == 1;
    }

    public static void setPeriodSetting(Context context, int value) {
        getPreferences(context).edit().putInt("period_setting", value).apply();
    }

    /** The language index chosen in the settings, -1 for the system language. */
    public static int getLanguage(Context context) {
        return SettingsUtils.getLanguageIndex(context);
    }

    /** The level of the current pet, from 0. */
    public static int getPetLevel(Context context) {
        return getPreferences(context).getInt("pet_level", 0);
    }

    /** 1 while pregnancy mode is on, else 0. */
    public static int getPregnancyState(Context context) {
        return SettingsUtils.isPregnancyMode(context) ? 1 : 0;
    }

    /** The pet shown on the main screen (the catalog's selected pet). */
    public static void setCurrentPetId(Context context, int id) {
        getPreferences(context).edit().putInt("selected_pet", id).apply();
    }

    // ---- the older reminder pages (notification/CycleReminderActivity, pill/notification/PillReminderActivity) ----

    /** The pill table. */
    public static final com.dralavia.periodcalendar.data.PillDao pillDao = com.dralavia.periodcalendar.data.AppSettings.pillDao;

    /** Date and time texts. */
    public static final ne.DateFormatter dateFormatUtil = ne.AppConfig.dateFormatter;

    /** 1 once the cycle reminder page was opened. */
    public static int getCycleReminderVisited(Context context) {
        return getPreferences(context).getInt("cycle_reminder_visited", 0);
    }

    public static void setCycleReminderVisited(Context context, int visited) {
        getPreferences(context).edit().putInt("cycle_reminder_visited", visited).apply();
    }

    /** The reminders' settings as JSON ("day" = days before, or after for the log reminder); "" when never set. */
    public static String getPeriodReminderConfig(Context context) {
        return com.dralavia.periodcalendar.data.AppSettings.getPeriodReminder(context);
    }

    public static String getFertilityReminderConfig(Context context) {
        return com.dralavia.periodcalendar.data.AppSettings.getFertilityReminder(context);
    }

    public static String getOvulationReminderConfig(Context context) {
        return com.dralavia.periodcalendar.data.AppSettings.getOvulationReminder(context);
    }

    public static String getPeriodInputReminderConfig(Context context) {
        return com.dralavia.periodcalendar.data.AppSettings.getPeriodInputReminder(context);
    }

    public static boolean isShowFuturePeriod(Context context) {
        return isFuturePeriodEnabled(context);
    }

    public static boolean isShowOvulation(Context context) {
        return isOvulationEnabled(context);
    }
}
