// Settings accessors kept in the app's SharedPreferences ("PC"): language, lock key, current user.
package app.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsUtils {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("PC", Context.MODE_PRIVATE);
    }

    /** The chosen language index, -1 for the system language. */
    public static int getLanguageIndex(Context context) {
        return getPreferences(context).getInt("language", -1);
    }

    /** The lock key: empty or the default uid when no lock is set (the int "uid" marks the default user made). */
    public static String getLockKey(Context context) {
        return getPreferences(context).getString("lock_uid", "");
    }

    public static void setLockKey(Context context, String key) {
        getPreferences(context).edit().putString("lock_uid", key).apply();
    }

    /** The id of the user whose data is shown; -1 before any user exists. */
    public static int getCurrentUid(Context context) {
        return getPreferences(context).getInt("user_id", -1);
    }

    public static void setCurrentUid(Context context, int uid) {
        getPreferences(context).edit().putInt("user_id", uid).apply();
    }

    // Further settings read and written across the app (same preferences file).
    public static int getAlertFlags(Context context) {
        return getPreferences(context).getInt("reminder_flags", 0);
    }

    public static int getCurrentPetId(Context context) {
        return getPreferences(context).getInt("current_pet_id", 0);
    }

    public static int getCurrentUserId(Context context) {
        return getPreferences(context).getInt("user_id", -1);
    }

    public static int getDataVersion(Context context) {
        return getPreferences(context).getInt("data_version", 0);
    }

    public static int getDateFormat(Context context) {
        return getPreferences(context).getInt("date_format", 0);
    }

    public static double getDefaultTemperature(Context context) {
        return getPreferences(context).getFloat("last_temperature", 36.5f);
    }

    public static String getFertileAlert(Context context) {
        return getPreferences(context).getString("fertility_alert_json", "");
    }

    public static String getFertilityReminder(Context context) {
        return getPreferences(context).getString("fertility_alert_json", "");
    }

    public static String getFertilityReminderJson(Context context) {
        return getPreferences(context).getString("fertility_alert_json", "");
    }

    public static int getFirstDayOfWeek(Context context) {
        return getPreferences(context).getInt("first_day_of_week", 0);
    }

    public static String getInputPeriodAlert(Context context) {
        return getPreferences(context).getString("input_alert", "");
    }

    public static int getIntSetting(Context context, int value) {
        return getPreferences(context).getInt("storage_setting", value);
    }

    public static int getIntercourseOption(Context context) {
        return getPreferences(context).getInt("intercourse_option", 0);
    }

    public static int getLanguage(Context context) {
        return getPreferences(context).getInt("language", -1);
    }

    public static int getLocaleIndex(Context context) {
        return getPreferences(context).getInt("language", -1);
    }

    public static String getOvulationAlert(Context context) {
        return getPreferences(context).getString("ovulation_alert_json", "");
    }

    public static String getOvulationReminder(Context context) {
        return getPreferences(context).getString("ovulation_alert_json", "");
    }

    public static String getOvulationReminderJson(Context context) {
        return getPreferences(context).getString("ovulation_alert_json", "");
    }

    public static String getPeriodAlert(Context context) {
        return getPreferences(context).getString("period_alert_json", "");
    }

    public static String getPeriodInputReminder(Context context) {
        return getPreferences(context).getString("input_alert", "");
    }

    public static String getPeriodInputReminderJson(Context context) {
        return getPreferences(context).getString("input_alert", "");
    }

    public static String getPeriodReminder(Context context) {
        return getPreferences(context).getString("period_alert_json", "");
    }

    public static String getPeriodReminderJson(Context context) {
        return getPreferences(context).getString("period_alert_json", "");
    }

    public static int getPeriodSyncFlags(Context context) {
        return getPreferences(context).getInt("period_sync_flags", 0);
    }

    public static int getPetIndex(Context context) {
        return getPreferences(context).getInt("pet_index", 0);
    }

    public static SharedPreferences getPreferenceStore(Context context) {
        return getPreferences(context);
    }

    public static int getReminderFlags(Context context) {
        return getPreferences(context).getInt("reminder_flags", 0);
    }

    public static int getSavedUid(Context context, int value) {
        return getPreferences(context).getInt("user_id", value);
    }

    public static int getSelectedPet(Context context) {
        return getPreferences(context).getInt("selected_pet", 0);
    }

    public static double getStandardTemperature(Context context) {
        return getPreferences(context).getFloat("last_temperature", 36.5f);
    }

    public static int getTempUnit(Context context) {
        return getPreferences(context).getInt("temperature_unit", 0);
    }

    public static int getTemperatureUnit(Context context) {
        return getPreferences(context).getInt("temperature_unit", 0);
    }

    public static int getUid(Context context) {
        return getPreferences(context).getInt("user_id", -1);
    }

    public static int getUserId(Context context) {
        return getPreferences(context).getInt("user_id", -1);
    }

    public static int getWeekStart(Context context) {
        return getPreferences(context).getInt("first_day_of_week", 0);
    }

    public static int getWeekStartStyle(Context context) {
        return getPreferences(context).getInt("first_day_of_week", 0);
    }

    public static int getWeightUnit(Context context) {
        return getPreferences(context).getInt("weight_unit", 0);
    }

    public static boolean isAdvancedMode(Context context) {
        return getPreferences(context).getBoolean("advanced_mode", false);
    }

    public static boolean isAutoCheckEnabled(Context context) {
        return getPreferences(context).getBoolean("auto_check_enabled", false);
    }

    public static boolean isAvoidPillEnabled(Context context) {
        return getPreferences(context).getBoolean("avoid_pill_enabled", true);
    }

    public static boolean isBbsEnabled(Context context) {
        return getPreferences(context).getBoolean("bbs_enabled", true);
    }

    public static boolean isChartEnabled(Context context) {
        return getPreferences(context).getBoolean("chart_enabled", true);
    }

    public static boolean isFertileShown(Context context) {
        return getPreferences(context).getBoolean("show_fertile", true);
    }

    public static boolean isFertilityReminderOn(Context context) {
        return getPreferences(context).getBoolean("fertility_reminder_on", true);
    }

    public static boolean isFreqEnabled(Context context) {
        return getPreferences(context).getBoolean("freq_enabled", true);
    }

    public static boolean isHideCountdown(Context context) {
        return getPreferences(context).getBoolean("hide_countdown", false);
    }

    public static boolean isIgnoreIrregularCycle(Context context) {
        return getPreferences(context).getBoolean("ignore_irregular_cycle", false);
    }

    public static boolean isIntimateEnabled(Context context) {
        return getPreferences(context).getBoolean("show_intimate", true);
    }

    public static boolean isIntimateTracking(Context context) {
        return getPreferences(context).getBoolean("show_intimate", true);
    }

    public static boolean isOrgEnabled(Context context) {
        return getPreferences(context).getBoolean("org_enabled", true);
    }

    public static boolean isOrgReportEnabled(Context context) {
        return getPreferences(context).getBoolean("org_report_enabled", true);
    }

    public static boolean isOvulationEnabled(Context context) {
        return getPreferences(context).getBoolean("ovulation_enabled", true);
    }

    public static boolean isOvulationReminderOn(Context context) {
        return getPreferences(context).getBoolean("ovulation_reminder_on", true);
    }

    public static boolean isPeriodEnabled(Context context) {
        return getPreferences(context).getBoolean("period_enabled", true);
    }

    public static boolean isPillEnabled(Context context) {
        return getPreferences(context).getBoolean("pill_enabled", true);
    }

    public static boolean isPillReminderEnabled(Context context) {
        return getPreferences(context).getBoolean("pill_reminder_enabled", true);
    }

    public static boolean isPredictionEnabled(Context context) {
        return getPreferences(context).getBoolean("prediction_enabled", true);
    }

    public static boolean isPregnancyEnabled(Context context) {
        return getPreferences(context).getBoolean("pregnancy_enabled", false);
    }

    public static boolean isPregnancyMode(Context context) {
        return getPreferences(context).getBoolean("pregnancy_mode", false);
    }

    public static boolean isPregnancyModeOn(Context context) {
        return getPreferences(context).getBoolean("pregnancy_mode", false);
    }

    public static boolean isPregnant(Context context) {
        return getPreferences(context).getBoolean("pregnancy_mode", false);
    }

    public static boolean isProtectionTracked(Context context) {
        return getPreferences(context).getBoolean("protection_tracked", true);
    }

    public static boolean isSexTimesEnabled(Context context) {
        return getPreferences(context).getBoolean("sex_times_enabled", true);
    }

    public static boolean isShowFertile(Context context) {
        return getPreferences(context).getBoolean("show_fertile", true);
    }

    public static boolean isShowIntimate(Context context) {
        return getPreferences(context).getBoolean("show_intimate", true);
    }

    public static boolean isShowOvulation(Context context) {
        return getPreferences(context).getBoolean("show_ovulation", true);
    }

    public static boolean isShowOvulationTest(Context context) {
        return getPreferences(context).getBoolean("show_ovulation_test", true);
    }

    public static boolean isShowPredictPeriod(Context context) {
        return getPreferences(context).getBoolean("show_predict_period", true);
    }

    public static boolean isShowPredicted(Context context) {
        return getPreferences(context).getBoolean("show_predicted", true);
    }

    public static void saveLastTemperature(Context context, float value) {
        getPreferences(context).edit().putFloat("last_temperature", value).apply();
    }

    public static void setAlertFlags(Context context, int value) {
        getPreferences(context).edit().putInt("reminder_flags", value).apply();
    }

    public static void setCondomOption(Context context, int value) {
        getPreferences(context).edit().putInt("condom_option", value).apply();
    }

    public static void setCondomOptionState(Context context, int value) {
        getPreferences(context).edit().putInt("condom_option", value).apply();
    }

    public static void setFertileAlert(Context context, String value) {
        getPreferences(context).edit().putString("fertility_alert_json", value).apply();
    }

    public static void setFertilityReminder(Context context, String value) {
        getPreferences(context).edit().putString("fertility_alert_json", value).apply();
    }

    public static void setIntSetting(Context context, int value) {
        getPreferences(context).edit().putInt("storage_setting", value).apply();
    }

    public static void setLanguage(Context context, int value) {
        getPreferences(context).edit().putInt("language", value).apply();
    }

    public static void setOvulationAlert(Context context, String value) {
        getPreferences(context).edit().putString("ovulation_alert_json", value).apply();
    }

    public static void setOvulationReminder(Context context, String value) {
        getPreferences(context).edit().putString("ovulation_alert_json", value).apply();
    }

    public static void setPeriodAlert(Context context, String value) {
        getPreferences(context).edit().putString("period_alert_json", value).apply();
    }

    public static void setPeriodInputReminder(Context context, String value) {
        getPreferences(context).edit().putString("input_alert", value).apply();
    }

    public static void setPeriodReminder(Context context, String value) {
        getPreferences(context).edit().putString("period_alert_json", value).apply();
    }

    public static void setPregnancyFlag(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("pregnancy_mode", value).apply();
    }

    public static void setPregnancyMode(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("pregnancy_mode", value).apply();
    }

    public static void setPregnant(Context context, boolean value) {
        getPreferences(context).edit().putBoolean("pregnancy_mode", value).apply();
    }

    public static void setReminderFlags(Context context, int value) {
        getPreferences(context).edit().putInt("reminder_flags", value).apply();
    }

    public static void setSyncAccount(Context context, String value) {
        getPreferences(context).edit().putString("sync_account", value).apply();
    }

    public static void setSyncState(Context context, int value) {
        getPreferences(context).edit().putInt("sync_state", value).apply();
    }

    public static void setSyncText(Context context, String value) {
        getPreferences(context).edit().putString("sync_text", value).apply();
    }

    public static void setTemperatureUnit(Context context, int value) {
        getPreferences(context).edit().putInt("temperature_unit", value).apply();
    }

    /** The condom option: 0 not chosen yet, 1 on, 2 off; only 2 hides it. */
    public static boolean hasCondomOption(Context context) {
        return getPreferences(context).getInt("condom_option", 0) != 2;
    }

    public static boolean isCondomOptionEnabled(Context context) {
        return hasCondomOption(context);
    }

    public static boolean isCondomEnabled(Context context) {
        return hasCondomOption(context);
    }
}
