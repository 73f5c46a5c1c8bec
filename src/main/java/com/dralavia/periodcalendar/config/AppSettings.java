// Settings of the cycle reminders and the reminder check, under the names the notification screens use; the values live in app.remoteconfig.SettingsUtils.
package com.dralavia.periodcalendar.config;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.remoteconfig.SettingsUtils;

public class AppSettings extends app.core.DateUtils {

    public static final DateFormatter dateFormatter = new DateFormatter();
    public static final DateFormatter dateUtil = dateFormatter;
    public static final DateFormatter dateHelper = dateFormatter;

    /** Entries queued by the test broadcast (TestActions), emptied when that broadcast comes again. */
    public static final java.util.ArrayList<Object> cache = new java.util.ArrayList<>();

    /** The loaded settings holder of the old UI; set to null when the time zone changes so it is built again. */
    public static AppSettings instance;

    /** When the phone last started, as the reminder check recorded it; 0 when never. */
    public static long getLastBootTime(Context context) {
        return com.dralavia.periodcalendar.autocheck.AutoCheckPrefs.getInstance().getLastBootTime(context);
    }

    /** When the reminders were last set again after the network came back. */
    public static long getLastConnectivityTime(Context context) {
        return getPreferences(context).getLong("last_connectivity_time", 0L);
    }

    public static void setLastConnectivityTime(Context context) {
        getPreferences(context).edit().putLong("last_connectivity_time", System.currentTimeMillis()).apply();
    }

    /** When a reminder notification was last opened. */
    public static long getLastNotificationTime(Context context) {
        return getPreferences(context).getLong("last_notification_time", 0L);
    }

    public static void setLastNotificationTime(Context context) {
        getPreferences(context).edit().putLong("last_notification_time", System.currentTimeMillis()).apply();
    }

    public static boolean isAutoCheckEnabled(Context context) {
        return SettingsUtils.isAutoCheckEnabled(context);
    }

    public static boolean isRtlLayout(Context context) {
        return TextUtils.getLayoutDirectionFromLocale(context.getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL;
    }

    /** The period, fertility, ovulation and log-your-period reminders as JSON ({day, hour, minute, describe...}). */
    public static String getPeriodNotificationJson(Context context) {
        return SettingsUtils.getPeriodAlert(context);
    }

    public static void setPeriodNotificationJson(Context context, String json) {
        SettingsUtils.setPeriodAlert(context, json);
    }

    public static String getFertilityNotificationJson(Context context) {
        return SettingsUtils.getFertileAlert(context);
    }

    public static void setFertilityNotificationJson(Context context, String json) {
        SettingsUtils.setFertileAlert(context, json);
    }

    public static String getOvulationNotificationJson(Context context) {
        return SettingsUtils.getOvulationAlert(context);
    }

    public static void setOvulationNotificationJson(Context context, String json) {
        SettingsUtils.setOvulationAlert(context, json);
    }

    public static String getInputNotificationJson(Context context) {
        return SettingsUtils.getInputPeriodAlert(context);
    }

    public static void setInputNotificationJson(Context context, String json) {
        SettingsUtils.setPeriodInputReminder(context, json);
    }

    // ---- the old-UI calendar and day-note screens (the shared data state is inherited from app.core.DateUtils) ----

    /** The shared date helper and database under the names these screens use. */
    public static final app.core.PeriodCalculator DateUtils = app.core.DateUtils.calculator;
    public static final app.core.PeriodDao dbHelper = app.core.DateUtils.periodDao;
    public static final app.core.PeriodDao database = app.core.DateUtils.periodDao;
    public static final app.core.PeriodDao periodDb = app.core.DateUtils.periodDao;
    public static final com.dralavia.periodcalendar.data.PillDao pillDb = app.core.DateUtils.pillDao;

    /** Loads the periods of the current user when they are not loaded yet. */
    public static void init(Context context) {
        app.core.DateUtils.getPeriods(context);
    }

    public static boolean isCountdownHidden(Context context) {
        return app.remoteconfig.SettingsUtils.isHideCountdown(context);
    }

    public static boolean isPeriodCountdownEnabled(Context context) {
        return app.remoteconfig.SettingsUtils.isPeriodEnabled(context);
    }

    public static boolean isOvulationCountdownEnabled(Context context) {
        return app.remoteconfig.SettingsUtils.isOvulationEnabled(context);
    }

    public static boolean isRtl(java.util.Locale locale) {
        return isRtlLayout(locale);
    }

    /** Loads the saved state a screen needs after the process was recreated. */
    public static void restoreSettings(Context context) {
        getPeriods(context);
    }

    public static int getUid(Context context) {
        return SettingsUtils.getCurrentUid(context);
    }

    public static int getWeightUnit(Context context) {
        return SettingsUtils.getWeightUnit(context);
    }

    public static int getTemperatureUnit(Context context) {
        return SettingsUtils.getTemperatureUnit(context);
    }

    /** Height unit as stored: 0 cm, 1 ft+in, 2 in. */
    public static int getHeightUnit(Context context) {
        return SettingsUtils.getPreferences(context).getInt("height_unit", 0);
    }

    public static void setHeightUnit(Context context, int unit) {
        SettingsUtils.getPreferences(context).edit().putInt("height_unit", unit).apply();
    }

    public static boolean isPillEnabled(Context context) {
        return SettingsUtils.isPillEnabled(context);
    }

    public static boolean isOvulationTestEnabled(Context context) {
        return SettingsUtils.isShowOvulationTest(context);
    }

    public static boolean isContraceptiveEnabled(Context context) {
        return SettingsUtils.isPillEnabled(context);
    }

    /** 0 until the user has seen the new pill entry. */
    public static int getNewPillFlag(Context context) {
        return getPreferences(context).getInt("new_pill_flag", 0);
    }

    public static void saveRemoteContent(Context context, String content) {
        getPreferences(context).edit().putString("remote_content", content).apply();
    }

    public static void setRecentMoods(Context context, String value) {
        getPreferences(context).edit().putString("recent_moods", value).apply();
    }

    /** JSON array of mood use counts. */
    public static String getMoodStats(Context context) {
        return getPreferences(context).getString("mood_stats", "");
    }

    public static void setMoodStats(Context context, String value) {
        getPreferences(context).edit().putString("mood_stats", value).apply();
    }

    public static void setSymptomOrder(Context context, String order) {
        getPreferences(context).edit().putString("symptom_order", order).apply();
    }

    public static int getAddPillHintState(Context context) {
        return getPreferences(context).getInt("add_pill_hint", 0);
    }

    public static void setAddPillHintState(Context context, int state) {
        getPreferences(context).edit().putInt("add_pill_hint", state).apply();
    }

    public static void setDailyPills(Context context, String value) {
        getPreferences(context).edit().putString("daily_pills", value).apply();
    }

    /** Counters that number the default names of new pills of each kind. */
    public static int getPillIndex(Context context) {
        return getPreferences(context).getInt("pill_index", 0);
    }

    public static void setPillIndex(Context context, int index) {
        getPreferences(context).edit().putInt("pill_index", index).apply();
    }

    public static int getInjectionIndex(Context context) {
        return getPreferences(context).getInt("injection_index", 0);
    }

    public static void setInjectionIndex(Context context, int index) {
        getPreferences(context).edit().putInt("injection_index", index).apply();
    }

    public static int getIudIndex(Context context) {
        return getPreferences(context).getInt("iud_index", 0);
    }

    public static void setIudIndex(Context context, int index) {
        getPreferences(context).edit().putInt("iud_index", index).apply();
    }

    public static int getVRingIndex(Context context) {
        return getPreferences(context).getInt("vring_index", 0);
    }

    public static void setVRingIndex(Context context, int index) {
        getPreferences(context).edit().putInt("vring_index", index).apply();
    }

    public static int getPatchIndex(Context context) {
        return getPreferences(context).getInt("patch_index", 0);
    }

    public static void setPatchIndex(Context context, int index) {
        getPreferences(context).edit().putInt("patch_index", index).apply();
    }

    public static String getBbsCache(Context context) {
        return getPreferences(context).getString("bbs_cache", "");
    }

    public static void setBbsCache(Context context, String content) {
        getPreferences(context).edit().putString("bbs_cache", content).apply();
    }

    /** The keys the intimacy options page (options.OptionAdapter) writes, one per card in card order. */
    private static final String[] CARD_OPTIONS = {"condom_option", "org_option", "org_report_option",
            "sex_times_option", "chart_option", "bbs1_option", "freq_option"};

    private static boolean isCardEnabled(Context context, int card) {
        if (card == 1) {
            return app.remoteconfig.SettingsUtils.isCondomOptionEnabled(context);
        }
        return app.remoteconfig.SettingsUtils.getPreferences(context).getBoolean(CARD_OPTIONS[card - 1], true);
    }

    public static boolean isFirstCardEnabled(Context context) {
        return isCardEnabled(context, 1);
    }

    public static boolean isSecondCardEnabled(Context context) {
        return isCardEnabled(context, 2);
    }

    public static boolean isThirdCardEnabled(Context context) {
        return isCardEnabled(context, 3);
    }

    public static boolean isFourthCardEnabled(Context context) {
        return isCardEnabled(context, 4);
    }

    public static boolean isFifthCardEnabled(Context context) {
        return isCardEnabled(context, 5);
    }

    public static boolean isSixthCardEnabled(Context context) {
        return isCardEnabled(context, 6);
    }

    public static boolean isSeventhCardEnabled(Context context) {
        return isCardEnabled(context, 7);
    }

    /** 1 once the help list has been opened, which clears the settings page's new-help mark. */
    public static int getHelpTipState(Context context) {
        return app.remoteconfig.SettingsUtils.getPreferences(context).getInt("help_tip_state", 0);
    }

    public static void setHelpTipState(Context context, int state) {
        app.remoteconfig.SettingsUtils.getPreferences(context).edit().putInt("help_tip_state", state).apply();
    }

    // Period (bleeding) length prediction of the old period-length screen.
    /** 4 the set length, 0 to 3 one of the averages of the recorded periods (see config.AppConfig for cycles). */
    public static int getAverageType(Context context) {
        if (app.core.DateUtils.getPeriodPredictionType(context) == 0) {
            return 4;
        }
        return SettingsUtils.getPreferences(context).getInt("period_average_type", 0);
    }

    public static void setAverageType(Context context, int type) {
        SettingsUtils.getPreferences(context).edit()
                .putInt("period_prediction_type", type == 4 ? 0 : 1)
                .putInt("period_average_type", type == 4 ? 0 : type).apply();
    }

    /** When the period-length setting was last changed (0: never). */
    public static long getSettingValue(Context context) {
        return app.core.DateUtils.getLastMensesModifyTime(context);
    }

    public static void setSettingValue(Context context, long time) {
        SettingsUtils.getPreferences(context).edit().putLong("last_menses_modify_time", time).apply();
    }

    /** The set number of bleeding days. */
    public static void setFixedLength(Context context, int days) {
        app.core.DateUtils.setPeriodLength(context, days);
    }

    // Pregnancy mode of the old pregnancy screen.
    public static final app.core.PeriodDao periodDatabase = app.core.DateUtils.periodDao;

    /** Turns pregnancy mode on or off (the stored switch and the pregnancy mode the screens read). */
    public static void setPregnancyEnabled(Context context, boolean on) {
        SettingsUtils.getPreferences(context).edit().putBoolean("pregnancy_enabled", on).apply();
        onPregnancyModeChanged(context, on);
    }

    /** Whether the next periods are predicted (off while pregnant). */
    public static void setPeriodPredictionEnabled(Context context, boolean on) {
        SettingsUtils.getPreferences(context).edit().putBoolean("prediction_enabled", on).apply();
    }

    /** How the pregnancy is shown: 0 days until the due date, 1 weeks and days since it began. */
    public static int getPregnancyOption(Context context) {
        return SettingsUtils.getPreferences(context).getInt("pregnancy_option", 0);
    }

    public static void setPregnancyOption(Context context, int option) {
        SettingsUtils.getPreferences(context).edit().putInt("pregnancy_option", option).apply();
    }

    /** 0 the cycle length is the set one, 1 the recorded average. */
    public static int getCycleMode(Context context) {
        return getCyclePredictionType(context);
    }

    // ---- the names the old chart page (ChartActivity) uses ----

    /** The chart the chart page shows last: 0 weight, 1 temperature. */
    public static int getChartModel(Context context) {
        return getPreferences(context).getInt("chart_model", 1);
    }

    public static void setChartModel(Context context, int model) {
        getPreferences(context).edit().putInt("chart_model", model).apply();
    }

    /** Whether intercourse days are marked (the calendar's show/hide option). */
    public static boolean isShowIntercourse(Context context) {
        return prefs.SettingsPrefs.isIntercourseShown(context);
    }

    /** The chosen language index, -1 for the phone's. */
    public static int getLanguage(Context context) {
        return SettingsUtils.getLanguage(context);
    }

    public static int getFirstDayOfWeek(Context context) {
        return SettingsUtils.getFirstDayOfWeek(context);
    }
}
