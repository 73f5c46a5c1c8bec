// Settings kept in the app's SharedPreferences ("PC") under the names the pill and notification screens use.
package com.dralavia.periodcalendar.data;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PC", Context.MODE_PRIVATE);
    }

    /** Snoozed pill reminders as a JSON array of {id, time}; "" when none. */
    public static String getPillSnoozeJson(Context context) {
        return getPreferences(context).getString("pill_snooze", "");
    }

    public static void savePillSnoozeJson(Context context, String json) {
        getPreferences(context).edit().putString("pill_snooze", json).apply();
    }

    // The user table and the current user, for the password screens.
    public static final UserDataHelper userDao = AppDataManager.userDao;

    /** The older intimacy report page: its intimacy stats, recent periods and the cached forum reply. */
    public static final app.core.PeriodDao cycleData = app.core.DateUtils.periodDao;
    public static final app.core.PeriodCalculator noteData = app.core.DateUtils.calculator;

    public static String getBbsCache(Context context) {
        return com.dralavia.periodcalendar.config.AppSettings.getBbsCache(context);
    }

    public static void setBbsCache(Context context, String content) {
        com.dralavia.periodcalendar.config.AppSettings.setBbsCache(context, content);
    }

    /** Status of the backup row when Google Play services are there (1 without them): 0, nothing marked. */
    public static int getDefaultBackupStatus() { return 0; }

    public static final app.core.PeriodCalculator cycleCalculator = app.core.DateUtils.DateHelper;

    /** How the period, cycle and ovulation lengths are taken: 0/1/2 average of 1/3/6 months, 3 of all, 4 set by hand. */
    public static int getPeriodLengthMode(Context context) { return getPeriodCalcType(context); }
    public static int getCycleLengthMode(Context context) { return getCycleCalcType(context); }
    public static int getOvulationLengthMode(Context context) { return getOvulationCalcType(context); }

    public static int getPeriodAverageMode(Context context) { return getPeriodCalcType(context); }
    public static void setPeriodAverageMode(Context context, int mode) { setPeriodCalcType(context, mode); }
    public static int getCycleAverageMode(Context context) { return getCycleCalcType(context); }
    public static void setCycleAverageMode(Context context, int mode) { setCycleCalcType(context, mode); }
    public static int getOvulationAverageMode(Context context) { return getOvulationCalcType(context); }
    public static void setOvulationAverageMode(Context context, int mode) { setOvulationCalcType(context, mode); }

    /** Irregular cycles left out of the averages (the "ignore_irregular_cycle" setting); value 1 on, 0 off. */
    public static boolean isAverageIgnoreEnabled(Context context) { return app.remoteconfig.SettingsUtils.isIgnoreIrregularCycle(context); }
    public static void setAverageIgnore(Context context, int value) { app.remoteconfig.SettingsUtils.getPreferences(context).edit().putBoolean("ignore_irregular_cycle", value == 1).apply(); }

    public static final app.core.PeriodCalculator calculator = app.core.DateUtils.DateHelper;

    /** The current user's periods (the data page counts them). */
    public static java.util.ArrayList<com.dralavia.periodcalendar.model_compat.PeriodCompat> getPeriodRecords() { return getPeriodList(); }

    /** Debug mode of the app ("debug_mode", set from the translators list). */
    public static boolean isDebugMode(Context context) { return app.remoteconfig.SettingsUtils.getPreferences(context).getBoolean("debug_mode", false); }

    /** The local database, as the sync conflict page summarises and restores it. */
    public static final UserDataHelper LocalDataSource = userDao;

    /** The date helper of the sync conflict page. */
    public static final app.core.PeriodCalculator DateUtils = app.core.DateUtils.DateHelper;

    /** The current user's periods. */
    public static java.util.ArrayList<com.dralavia.periodcalendar.model_compat.PeriodCompat> getPeriodList() { return app.core.DateUtils.getPeriods(); }

    public static int getCurrentUserId(Context context) {
        return AppDataManager.getCurrentUserId(context);
    }

    public static int getUserId(Context context) {
        return AppDataManager.getUserId(context);
    }

    /** True until the first-run setup has stored the new-user flag. */
    public static boolean isNewUser(Context context) {
        return !getPreferences(context).contains("is_new_user");
    }

    // ---- the cycle reminders of the old reminder pages: switches in the alert flags, each reminder a JSON {day, hour, minute, describe} ----

    /** The shared date helper, as the reminder time page names it. */
    public static final app.core.DateHelper dateHelper = app.core.DateHelper.instance;
    public static final app.core.PeriodDao periodDao = app.core.DateUtils.periodDao;

    /** Bits of the enabled cycle reminders: 0x1 period, 0x2 fertility, 0x4 ovulation, 0x40 log-your-period. */
    public static int getNotificationMode(Context context) {
        return app.remoteconfig.SettingsUtils.getAlertFlags(context);
    }

    public static void setNotificationMode(Context context, int mode) {
        app.remoteconfig.SettingsUtils.setAlertFlags(context, mode);
    }

    /** 1 once the reminders were moved from the old "days#hh:mm" texts to JSON. */
    public static int getNotificationVersion(Context context) {
        return getPreferences(context).getInt("notification_version", 0);
    }

    /** The reminder engine moves the old texts to JSON when it sets the reminders again. */
    public static void upgradeNotificationSettings(Context context) {
        app.alarm.PeriodAlarmScheduler.getInstance().reschedule(context, false);
        getPreferences(context).edit().putInt("notification_version", 1).apply();
    }

    public static boolean isFuturePeriodEnabled(Context context) {
        return prefs.SettingsPrefs.isFuturePeriodEnabled(context);
    }

    public static boolean isOvulationEnabled(Context context) {
        return prefs.SettingsPrefs.isOvulationEnabled(context);
    }

    /** Shows a reminder switch as on or off. */
    public static void setSwitchState(Context context, android.widget.Button button, boolean on) {
        button.setSelected(on);
        button.setBackgroundResource(on ? com.dralavia.periodcalendar.R.drawable.reminder_switch_on
                : com.dralavia.periodcalendar.R.drawable.reminder_switch_off);
    }

    public static String getPeriodReminder(Context context) {
        return app.remoteconfig.SettingsUtils.getPeriodAlert(context);
    }

    public static void setPeriodReminder(Context context, String json) {
        app.remoteconfig.SettingsUtils.setPeriodAlert(context, json);
    }

    public static String getFertilityReminder(Context context) {
        return app.remoteconfig.SettingsUtils.getFertileAlert(context);
    }

    public static void setFertilityReminder(Context context, String json) {
        app.remoteconfig.SettingsUtils.setFertileAlert(context, json);
    }

    public static String getOvulationReminder(Context context) {
        return app.remoteconfig.SettingsUtils.getOvulationAlert(context);
    }

    public static void setOvulationReminder(Context context, String json) {
        app.remoteconfig.SettingsUtils.setOvulationAlert(context, json);
    }

    public static String getPeriodInputReminder(Context context) {
        return app.remoteconfig.SettingsUtils.getInputPeriodAlert(context);
    }

    public static void setPeriodInputReminder(Context context, String json) {
        app.remoteconfig.SettingsUtils.setPeriodInputReminder(context, json);
    }

    /** The alert flags under the hourly reminder service's names. */
    public static int getAlertFlags(Context context) {
        return getNotificationMode(context);
    }

    public static void setAlertFlags(Context context, int flags) {
        setNotificationMode(context, flags);
    }

    /** When the hourly reminder service last armed its check: it sets only the alarms of the hour after it. */
    public static long getLastScheduleTime(Context context) {
        return getPreferences(context).getLong("last_schedule_time", 0L);
    }

    public static void setLastScheduleTime(Context context, long time) {
        getPreferences(context).edit().putLong("last_schedule_time", time).apply();
    }

    /** The same reminders under the names the time page uses. */
    public static String getPeriodAlert(Context context) {
        return getPeriodReminder(context);
    }

    public static void setPeriodAlert(Context context, String json) {
        setPeriodReminder(context, json);
    }

    public static String getFertilityAlert(Context context) {
        return getFertilityReminder(context);
    }

    public static void setFertilityAlert(Context context, String json) {
        setFertilityReminder(context, json);
    }

    public static String getOvulationAlert(Context context) {
        return getOvulationReminder(context);
    }

    public static void setOvulationAlert(Context context, String json) {
        setOvulationReminder(context, json);
    }

    public static String getPeriodInputAlert(Context context) {
        return getPeriodInputReminder(context);
    }

    public static void setPeriodInputAlert(Context context, String json) {
        setPeriodInputReminder(context, json);
    }

    // Old length screens (setting/PeriodActivity, OvulationActivity, CycleActivity). Calc type 4 is the set length, 0 to 3 an average.
    /** The stored menses length (bleeding days - 1). */
    public static int getPeriodLength(Context context) { return app.core.DateUtils.getDefaultPeriodLength(context); }
    public static void setPeriodLength(Context context, int days) { app.core.DateUtils.setPeriodLength(context, days); }
    public static int getPeriodCalcType(Context context) { return com.dralavia.periodcalendar.config.AppSettings.getAverageType(context); }
    public static void setPeriodCalcType(Context context, int type) { com.dralavia.periodcalendar.config.AppSettings.setAverageType(context, type); }
    public static int getOvulationLength(Context context) { return app.core.DateUtils.getOvulationLength(context); }
    public static void setOvulationLength(Context context, int days) { config.AppConfig.setOvulationLength(context, days); }
    public static int getOvulationCalcType(Context context) { return config.AppConfig.getOvulationCycleType(context) == 0 ? 4 : 0; }
    public static void setOvulationCalcType(Context context, int type) { config.AppConfig.setOvulationCycleType(context, type == 4 ? 0 : 1); }
    public static int getCycleLength(Context context, int defaultLength) { return app.core.DateUtils.getCycleLength(context, defaultLength); }
    public static void setCycleLength(Context context, int days) { app.core.DateUtils.setCycleLength(context, days); }
    public static int getCycleCalcType(Context context) { return config.AppConfig.getAverageType(context); }
    public static void setCycleCalcType(Context context, int type) { config.AppConfig.setAverageType(context, type); }
    /** Whether too short / too long cycles are left out of the average cycle length. */
    public static boolean isIgnoreShortCycle(Context context) { return getPreferences(context).getBoolean("ignore_short_cycle", true); }
    public static void setIgnoreShortCycle(Context context, boolean on) { getPreferences(context).edit().putBoolean("ignore_short_cycle", on).apply(); }
    public static boolean isIgnoreLongCycle(Context context) { return getPreferences(context).getBoolean("ignore_long_cycle", true); }
    public static void setIgnoreLongCycle(Context context, boolean on) { getPreferences(context).edit().putBoolean("ignore_long_cycle", on).apply(); }

    // Old appearance screen (setting/ApperanceActivity): the keys of unnamed.LanguageUtil.
    /** First day of the week: 0 Sunday, 1 Monday, 6 Saturday. */
    public static int getFirstDayOfWeekSetting(Context context) { return unnamed.LanguageUtil.getFirstDayOfWeek(context); }
    public static void setFirstDayOfWeekSetting(Context context, int day) { unnamed.LanguageUtil.setFirstDayOfWeek(context, day); }
    /** Date format: 9 the system format, 0 to 8 the fixed ones. */
    public static int getDateFormatSetting(Context context) { return unnamed.LanguageUtil.getDateFormatIndex(context); }
    public static void setDateFormatSetting(Context context, int index) { unnamed.LanguageUtil.setDateFormatIndex(context, index); }

    // ---- the older reminder pages (pill/notification/*) ----

    /** The pill table; the three names are the same object. */
    public static final PillDao pillDao = ne.AppConfig.pillManager;
    public static final PillDao dbHelper = pillDao;
    public static final PillDao pillDataManager = pillDao;

    /** Number of reminders set up of each kind; 0 also means the rename tip for the default name was not shown yet. */
    public static int getPillCount(Context context) { return ne.AppConfig.getPillCount(context); }
    public static int getPatchCount(Context context) { return ne.AppConfig.getPatchCount(context); }
    public static int getInjectionCount(Context context) { return ne.AppConfig.getInjectionCount(context); }
    public static int getVRingCount(Context context) { return ne.AppConfig.getVRingCount(context); }
    public static void setVRingCount(Context context, int count) { ne.AppConfig.setVRingCount(context, count); }
    public static int getRenameTipState(Context context) { return ne.AppConfig.getPillCount(context); }
    public static void setRenameTipState(Context context, int state) { ne.AppConfig.setPillCount(context, state); }
    public static int getPatchRenameTipShown(Context context) { return ne.AppConfig.getPatchCount(context); }
    public static void setPatchRenameTipShown(Context context, int shown) { ne.AppConfig.setPatchCount(context, shown); }
    public static int getInjectionRenameTipShown(Context context) { return ne.AppConfig.getInjectionCount(context); }
    public static void setInjectionRenameTipShown(Context context, int shown) { ne.AppConfig.setInjectionCount(context, shown); }

    /** Tells that a reminder was set up for the named pill. */
    public static void notifyPillAdded(Context context, String name) {
        android.widget.Toast.makeText(context, context.getString(com.dralavia.periodcalendar.R.string.pill_reminder_added, name),
                android.widget.Toast.LENGTH_SHORT).show();
    }

    public static void setSwitch(Context context, android.widget.Button button, boolean on) { setSwitchState(context, button, on); }
    public static void setButtonStyle(Context context, android.widget.Button button, boolean on) { setSwitchState(context, button, on); }
    public static void updateSwitchButton(Context context, android.widget.Button button, boolean on) { setSwitchState(context, button, on); }

    /** Whether contraceptive (pill) entries and reminders are shown. */
    public static boolean isPillEnabled(Context context) {
        return prefs.SettingsPrefs.isContraceptiveEnabled(context);
    }

    /** Set to mark the pill reminder row of the older reminder page as new. */
    public static boolean pillHighlight = false;

    public static boolean getPillHighlight() {
        return pillHighlight;
    }

    // ---- the older medicine editors (pill/notification/CommonSetActivity, IudSetActivity) ----

    public static final PillDao pillManager = pillDao;
    /** Date texts and limits of the pickers. */
    public static final ne.DateFormatter dateUtils = ne.AppConfig.dateFormatter;

    public static int getUid(Context context) {
        return getUserId(context);
    }

    /** How many medicines were added on the medicine editor. */
    public static int getAddedPillCount(Context context) {
        return getPreferences(context).getInt("added_pill_count", 0);
    }

    public static void setAddedPillCount(Context context, int count) {
        getPreferences(context).edit().putInt("added_pill_count", count).apply();
    }

    /** IUD reminders saved; 0 also means the rename tip for the default name was not shown yet. */
    public static int getRenameTipCount(Context context) {
        return ne.AppConfig.getIudCount(context);
    }

    public static void setRenameTipCount(Context context, int count) {
        ne.AppConfig.setIudCount(context, count);
    }
}
