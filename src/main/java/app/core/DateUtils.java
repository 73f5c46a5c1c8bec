// The app's shared data state: the period list in memory, the DAO and date helper, and small settings.
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralavia.periodcalendar.model_compat.PeriodCompat;

import java.util.ArrayList;
import java.util.Locale;

import app.remoteconfig.SettingsUtils;

public class DateUtils {

    /** The date helper; the other names are the same object as the callers name it. */
    public static final PeriodCalculator calculator = new PeriodCalculator();
    public static final PeriodCalculator periodCalculator = calculator;
    public static final PeriodCalculator dateHelper = calculator;
    public static final PeriodCalculator DateHelper = calculator;
    public static final PeriodCalculator periodHelper = calculator;
    public static final PeriodCalculator instance = calculator;
    /** The loaded periods under the name the date picker uses; set with periods. */
    public static ArrayList<PeriodCompat> records = new ArrayList<>();
    /** The screen password read back from a restored backup. */
    public static String lockPassword = "";
    /** What a cloud restore keeps of the data already on the phone. */
    public static final RestoreOptions syncState = new RestoreOptions();

    public static class RestoreOptions {
        public boolean keepLocalData(Context context) {
            return SettingsUtils.getPreferences(context).getBoolean("keep_records", false);
        }

        public boolean keepPillData(Context context) {
            return SettingsUtils.getPreferences(context).getBoolean("keep_pills", false);
        }
    }

    /** The period and note database. */
    public static final PeriodDao periodDao = new PeriodDao();
    public static final PeriodDao periodTable = periodDao;
    public static final PeriodDao dataSource = periodDao;
    public static final PeriodDao periodStore = periodDao;
    public static final PeriodDao db = periodDao;
    public static final PeriodDao noteDao = periodDao;
    public static final PeriodDao periodDatabase = periodDao;
    public static final PeriodDao NoteDao = periodDao;
    public static final PeriodDao dao = periodDao;
    public static final PeriodDao dataDao = periodDao;
    public static final PeriodDao noteStore = periodDao;
    public static final PeriodDao dataStore = periodDao;
    /** The pill database. */
    public static final com.dralavia.periodcalendar.data.PillDao pillDao = new com.dralavia.periodcalendar.data.PillDao();
    public static final com.dralavia.periodcalendar.data.PillDao pillQuery = pillDao;
    public static final com.dralavia.periodcalendar.data.PillDao PillQuery = pillDao;

    /**
     * The current user's periods, newest first. Null until loaded, and set back to null when the
     * data changes so that the next getPeriods loads it again. periodList is the same list.
     */
    public static ArrayList<PeriodCompat> periods;
    public static ArrayList<PeriodCompat> periodList = new ArrayList<>();

    private static Context appContext;

    private static void remember(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static ArrayList<PeriodCompat> getPeriods(Context context) {
        remember(context);
        if (periods == null) {
            reloadPeriods(context);
        }
        return periods;
    }

    /** The loaded periods; loads them with the application context when they are not loaded. */
    public static ArrayList<PeriodCompat> getPeriods() {
        if (periods == null && appContext != null) {
            reloadPeriods(appContext);
        }
        return periods == null ? new ArrayList<PeriodCompat>() : periods;
    }

    public static void reloadPeriods(Context context) {
        remember(context);
        ArrayList<PeriodCompat> loaded = periodDao.getPeriodsForUser(context, "", false);
        periods = loaded == null ? new ArrayList<PeriodCompat>() : loaded;
        periodList = periods;
        records = periods;
    }

    // ---- settings ----

    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    /** The water reminder switch and its settings JSON (start, end, interval...), "" when not set. */
    public static boolean isWaterReminderEnabled(Context context) {
        return getPrefs(context).getBoolean("water_reminder_on", false);
    }

    public static boolean isWaterReminderOn(Context context) {
        return isWaterReminderEnabled(context);
    }

    public static String getWaterReminderJson(Context context) {
        return getPrefs(context).getString("water_reminder_json", "");
    }

    public static SharedPreferences getPrefs(Context context) {
        return SettingsUtils.getPreferences(context);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** 0 millilitres, 1 fluid ounces. */
    public static int getWaterUnit(Context context) {
        return getPrefs(context).getInt("water_unit", 0);
    }

    /** The daily water goal in the chosen unit. */
    public static int getWaterTarget(Context context) {
        return getPrefs(context).getInt("water_target", getWaterUnit(context) == 0 ? 2000 : 64);
    }

    public static int getWaterGoal(Context context) {
        return getWaterTarget(context);
    }

    public static boolean isPregnancyEnabled(Context context) {
        return SettingsUtils.isPregnancyEnabled(context);
    }

    /** How the data is stored: 1 once the user has entered data on this device. */
    public static int getDataType(Context context) {
        return getPrefs(context).getInt("data_type", 0);
    }

    public static boolean isAppLocked(Context context) {
        return getPrefs(context).getInt("lock_type", 0) != 0;
    }

    public static boolean isPasswordSet(Context context) {
        return !TextUtils.isEmpty(getPrefs(context).getString("password", ""));
    }

    public static void markLastOpened(Context context, boolean opened) {
        getPrefs(context).edit().putLong("last_opened", opened ? System.currentTimeMillis() : 0).apply();
    }

    public static boolean isRtlLayout(Locale locale) {
        return TextUtils.getLayoutDirectionFromLocale(locale) == android.view.View.LAYOUT_DIRECTION_RTL;
    }

    public static boolean useRtlLayout(Locale locale) {
        return isRtlLayout(locale);
    }

    /** The new legend screen covers every language. */
    public static boolean isNewLegend(Locale locale) {
        return true;
    }

    public static void initLocale(Context context) {
        remember(context);
    }

    /** JSON object {"mood_rename_list":[{"id":"name"}...]} of renamed moods. */
    public static String getMoodRenameJson(Context context) {
        return getPrefs(context).getString("mood_rename", "");
    }

    /** JSON object {"symp_rename_list":[...]} of renamed symptoms. */
    public static String getSymptomRenameJson(Context context) {
        return getPrefs(context).getString("symp_rename", "");
    }

    /** JSON object {"symp_retype_list":[...]} of symptoms moved to another type. */
    public static String getSymptomRetypeJson(Context context) {
        return getPrefs(context).getString("symp_retype", "");
    }

    /** JSON array of mood ids in the order the user chose, or "". */
    public static String getMoodOrder(Context context) {
        return getPrefs(context).getString("mood_order", "");
    }

    /** Drops the loaded periods so the next read loads them again, and notes that data changed. */
    public static void markDataChanged(Context context, boolean changed) {
        remember(context);
        if (changed) {
            periods = null;
            periodList = new ArrayList<>();
            // The start-up lock reads the users from this store: a new password must show at the next start.
            unnamed.DataRepository.userStore.refreshUsers(context);
        }
        getPrefs(context).edit().putBoolean("data_changed", changed).apply();
    }

    // ---- period list ----

    public static ArrayList<PeriodCompat> getAllPeriods() {
        return getPeriods();
    }

    public static ArrayList<PeriodCompat> getPeriodList() {
        return getPeriods();
    }

    public static void initPeriods(Context context) {
        reloadPeriods(context);
    }

    public static void loadPeriodCompats(Context context) {
        reloadPeriods(context);
    }

    /** Drops everything computed from the data and loads the periods again. */
    public static void reloadCache(Context context) {
        markDataChanged(context, true);
        reloadPeriods(context);
    }

    public static void clearPrediction(Context context) {
        markDataChanged(context, true);
    }

    /** No period has been entered yet. */
    public static boolean isNewUser(Context context) {
        return getPeriods(context).isEmpty();
    }

    public static int getAverageCycle(Context context) {
        return calculator.getAverageCycleLength(context);
    }

    // ---- cycle settings ----

    public static int getCycleLength(Context context, int defaultLength) {
        return getPrefs(context).getInt("cycle_length", defaultLength);
    }

    /** The cycle length setting, or defaultLength when none is set. */
    public static int getIntPref(Context context, int defaultLength) {
        return getCycleLength(context, defaultLength);
    }

    public static void setCycleLength(Context context, int days) {
        getPrefs(context).edit().putInt("cycle_length", days).apply();
    }

    /** The period length setting, stored as bleeding days - 1. */
    public static int getPeriodLength(Context context) {
        return calculator.getPeriodLength(context);
    }

    public static void setPeriodLength(Context context, int days) {
        getPrefs(context).edit().putInt("menses_length", days - 1).apply();
    }

    /** The setting as a stored menses length: bleeding days - 1. */
    public static int getDefaultPeriodLength(Context context) {
        return calculator.getDefaultMensesLength(context);
    }

    public static String getCycleLengthText(Context context) {
        return String.valueOf(calculator.getCycleLength(context));
    }

    public static String getPeriodLengthText() {
        return appContext == null ? "" : String.valueOf(calculator.getPeriodLength(appContext) + 1);
    }

    public static void setCycleLengthTime(Context context, long time) {
        getPrefs(context).edit().putLong("last_cycle_modify_time", time).apply();
    }

    public static long getLastCycleModifyTime(Context context) {
        return getPrefs(context).getLong("last_cycle_modify_time", 0L);
    }

    public static long getLastMensesModifyTime(Context context) {
        return getPrefs(context).getLong("last_menses_modify_time", 0L);
    }

    /** 0 the cycle length is the setting, 1 the average of the recorded cycles. */
    public static void setCycleMode(Context context, int mode) {
        getPrefs(context).edit().putInt("cycle_prediction_type", mode).apply();
    }

    public static int getCyclePredictionType(Context context) {
        return getPrefs(context).getInt("cycle_prediction_type", 0);
    }

    public static int getPeriodPredictionType(Context context) {
        return getPrefs(context).getInt("period_prediction_type", 0);
    }

    public static int getOvulationPredictionType(Context context) {
        return getPrefs(context).getInt("ovulation_prediction_type", 0);
    }

    public static int getOvulationLength(Context context) {
        return calculator.getLutealDays(context);
    }

    public static int getPregnantType(Context context) {
        return getPrefs(context).getInt("pregnant_type", 0);
    }

    public static void onPregnancyModeChanged(Context context, boolean on) {
        SettingsUtils.setPregnancyMode(context, on);
        markDataChanged(context, true);
    }

    public static void setPregnancyState(Context context, boolean on) {
        onPregnancyModeChanged(context, on);
    }

    // ---- statistics ranges ----

    public static int getCycleRangeType(Context context) {
        return getPrefs(context).getInt("cycle_range_type", 0);
    }

    public static void setCycleRangeType(Context context, int type) {
        getPrefs(context).edit().putInt("cycle_range_type", type).apply();
    }

    public static int getStatsRangeType(Context context) {
        return getPrefs(context).getInt("stats_range_type", 0);
    }

    public static int getFreqDataRange(Context context) {
        return getPrefs(context).getInt("freq_data_range", 0);
    }

    public static void setFreqDataRange(Context context, int range) {
        getPrefs(context).edit().putInt("freq_data_range", range).apply();
    }

    public static int getOrgDataRange(Context context) {
        return getPrefs(context).getInt("org_data_range", 0);
    }

    public static void setOrgDataRange(Context context, int range) {
        getPrefs(context).edit().putInt("org_data_range", range).apply();
    }

    // ---- mood and symptom lists ----

    public static String getMoodRenames(Context context) {
        return getMoodRenameJson(context);
    }

    public static void setMoodRenames(Context context, String json) {
        getPrefs(context).edit().putString("mood_rename", json).apply();
    }

    public static void saveMoodRenameList(Context context, String json) {
        setMoodRenames(context, json);
    }

    public static String getSymptomRenames(Context context) {
        return getSymptomRenameJson(context);
    }

    public static void setSymptomRenames(Context context, String json) {
        getPrefs(context).edit().putString("symp_rename", json).apply();
    }

    public static void saveSymptomRenames(Context context, String json) {
        setSymptomRenames(context, json);
    }

    public static String getSymptomRetypes(Context context) {
        return getSymptomRetypeJson(context);
    }

    public static void saveSymptomRetypes(Context context, String json) {
        getPrefs(context).edit().putString("symp_retype", json).apply();
    }

    /** Ids (comma separated) of the moods hidden from the lists. */
    public static String getMoodExcludedIds(Context context) {
        return getPrefs(context).getString("mood_hiden_list", "");
    }

    public static void setMoodExcludedIds(Context context, String ids) {
        getPrefs(context).edit().putString("mood_hiden_list", ids).apply();
    }

    public static String getSymptomExcludedIds(Context context) {
        return getPrefs(context).getString("symp_hiden_list", "");
    }

    public static void setSymptomExcludedIds(Context context, String ids) {
        getPrefs(context).edit().putString("symp_hiden_list", ids).apply();
    }

    // ---- water ----

    public static int getWaterAmount(Context context) {
        return getPrefs(context).getInt("water_amount", 0);
    }

    public static int getWaterCupSize(Context context) {
        return getPrefs(context).getInt("water_cup_size", getWaterUnit(context) == 0 ? 250 : 8);
    }

    public static long getWaterStartTime(Context context) {
        return getPrefs(context).getLong("water_start_time", 8 * 60 * 60 * 1000L);
    }

    public static long getWaterEndTime(Context context) {
        return getPrefs(context).getLong("water_end_time", 22 * 60 * 60 * 1000L);
    }

    // ---- other settings ----

    public static SharedPreferences getPcPreferences(Context context) {
        return getPrefs(context);
    }

    public static String getBackupData(Context context) {
        return getPrefs(context).getString("backup_data", "");
    }

    public static String getOwnedPets(Context context) {
        return getPrefs(context).getString("unlock_pets_ids", "");
    }

    public static void setUnlockPetsIds(Context context, String ids) {
        getPrefs(context).edit().putString("unlock_pets_ids", ids).apply();
    }

    /** The forum language chosen by the user, "" until one is chosen. */
    public static String getSavedLanguage(Context context) {
        return getPrefs(context).getString("forum_lang", "");
    }

    public static void saveForumLanguage(Context context, String language) {
        getPrefs(context).edit().putString("forum_lang", language).apply();
    }

    public static boolean isShowAgeAd(Context context) {
        return getPrefs(context).getBoolean("show_age_ad", true);
    }

    public static boolean isShowPregnancyChance(Context context) {
        return getPrefs(context).getBoolean("show_pregnancy_chance", true);
    }

    /** Whether replacing the pet voice is switched off. */
    public static boolean isReplaceDisabled(Context context) {
        return getPrefs(context).getBoolean("replace_disabled", false);
    }

    public static void setPermissionGuideOpened(Context context, boolean opened) {
        getPrefs(context).edit().putBoolean("permission_guide_opened", opened).apply();
    }

    // Flags of the restore and sync steps.
    public static void setNeedsRecalc(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("needs_recalc", value).apply();
    }

    public static void setNeedsRefresh(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("needs_refresh", value).apply();
    }

    public static void setNeedsReload(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("needs_reload", value).apply();
    }

    public static void setNeedsVerify(Context context, boolean value) {
        getPrefs(context).edit().putBoolean("needs_verify", value).apply();
    }

    // ---- locale ----

    public static boolean isRtl(Locale locale) {
        return isRtlLayout(locale);
    }

    public static boolean isRtlLocale(Locale locale) {
        return isRtlLayout(locale);
    }

    public static boolean isRightToLeft(Locale locale) {
        return isRtlLayout(locale);
    }

    /** The first-run tips are written for every language. */
    public static boolean shouldShowTips(Locale locale) {
        return true;
    }

    // Settings read through the shared state by the old-UI screens.
    public static boolean isPregnant(Context context) {
        return SettingsUtils.isPregnant(context);
    }

    public static boolean isShowFertile(Context context) {
        return SettingsUtils.isShowFertile(context);
    }

    public static boolean isShowOvulation(Context context) {
        return SettingsUtils.isShowOvulation(context);
    }

    public static String getMensesLengthText() {
        return getPeriodLengthText();
    }

    /** Days of a month; month is zero-based. */
    public static int getDaysInMonth(int year, int month) {
        return calculator.getDaysInMonth(year, month);
    }

    /**
     * One-based column of day 1 of a month in a week row that starts on the user's first day of
     * the week (0 Sunday ... 6 Saturday); month is zero-based.
     */
    public static int getFirstDayOffset(Context context, int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        int dayOfWeek = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        return (dayOfWeek - SettingsUtils.getFirstDayOfWeek(context) + 7) % 7 + 1;
    }
}
