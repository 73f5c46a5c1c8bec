// Per-user switches of the new UI kept in the "PC" preferences: calendar sync and the ad choice for young users.
package unnamed

import android.content.Context
import app.remoteconfig.SettingsUtils

object AppContext2 {

    @JvmStatic
    fun isCalendarSyncEnabled(context: Context): Boolean =
        SettingsUtils.getPreferences(context).getBoolean("calendar_sync", false)

    @JvmStatic
    fun setCalendarSyncEnabled(context: Context, on: Boolean) =
        SettingsUtils.getPreferences(context).edit().putBoolean("calendar_sync", on).apply()

    /** The user's choice to turn off personalised ads; it does not remove ads. */
    @JvmStatic
    fun isAdsDisabled(context: Context): Boolean =
        SettingsUtils.getPreferences(context).getBoolean("age_ads_off", false)

    @JvmStatic
    fun setAdsDisabled(context: Context, off: Boolean) =
        SettingsUtils.getPreferences(context).edit().putBoolean("age_ads_off", off).apply()

    /** Data came in from outside (the watch): the loaded periods are dropped so the screens read them again. */
    @JvmStatic
    fun refresh(context: Context) {
        app.core.DateUtils.markDataChanged(context, true)
        EventCenter.getInstance().post()
    }

    /** The user's periods, newest first. */
    @JvmStatic
    fun getPeriodList(context: Context): java.util.ArrayList<com.dralavia.periodcalendar.model_compat.PeriodCompat> =
        app.core.DateUtils.getPeriods(context)

    /** How the V1 pregnancy page shows the pregnancy: 0 days until the due date, 1 weeks and days (the old UI's option). */
    @JvmStatic
    fun getPregnancyDisplayMode(context: Context): Int =
        com.dralavia.periodcalendar.config.AppSettings.getPregnancyOption(context)

    @JvmStatic
    fun isRtl(context: Context): Boolean = app.core.DateUtils.isRtlLayout(context.resources.configuration.locale)

    /** The same right-to-left check (the luteal page's name). */
    @JvmStatic
    fun isValidChinesePath(context: Context): Boolean = isRtl(context)

    /** The cycle's average type (4 the fixed length). */
    @JvmStatic
    fun getMode(context: Context): Int = PrefUtil.getAverageType(context)

    @JvmStatic
    fun getCycleLength(defaultLength: Int, context: Context): Int = PrefUtil.getCycleLength(defaultLength, context)

    /** The period length's average type (the period prediction page's name). */
    @JvmStatic
    fun getPredictionType(context: Context): Int = getPeriodLengthType(context)

    @JvmStatic
    fun setPredictionType(type: Int, context: Context) = setPeriodLengthType(type, context)

    @JvmStatic
    fun getTimestamp(context: Context): Long = getPeriodLengthTime(context)

    @JvmStatic
    fun setTimestamp(time: Long, context: Context) = setPeriodLengthTime(time, context)

    /** The luteal phase length's average type (0 last month, 1 last 3 months, 4 fixed). */
    @JvmStatic
    fun getLutealPredictionType(context: Context): Int = PrefUtil.getLutealAverageType(context)

    @JvmStatic
    fun setLutealPredictionType(context: Context, type: Int) = PrefUtil.setLutealAverageType(context, type)

    /** Stores a fixed luteal length; with [fixed] its type becomes the fixed one. */
    @JvmStatic
    fun persistLength(length: Int, context: Context, fixed: Boolean) = PrefUtil.setLutealLength(length, context, fixed)

    /** Preference key of the fixed luteal length. */
    @JvmField
    val lutealLengthKey: String = PrefUtil.lutealKey

    /** The same key, as the prediction hub passes it. */
    @JvmField
    val periodData: String = PrefUtil.lutealKey

    /** Reads the luteal length. */
    @JvmField
    val cycleConfig: PrefUtil.LutealCalculator = PrefUtil.calculator

    @JvmStatic
    fun isRtl(locale: java.util.Locale): Boolean = app.core.DateUtils.isRtlLayout(locale)

    /** Average type of the period length, with the cycle's numbering (4: the fixed length). */
    @JvmStatic
    fun getPeriodLengthType(context: Context): Int = SettingsUtils.getPreferences(context).getInt("period_length_type", 1)

    @JvmStatic
    fun setPeriodLengthType(type: Int, context: Context) =
        SettingsUtils.getPreferences(context).edit().putInt("period_length_type", type).apply()

    /** When the current period length setting took effect. */
    @JvmStatic
    fun getPeriodLengthTime(context: Context): Long = SettingsUtils.getPreferences(context).getLong("period_length_time", 0L)

    @JvmStatic
    fun setPeriodLengthTime(time: Long, context: Context) =
        SettingsUtils.getPreferences(context).edit().putLong("period_length_time", time).apply()

    /** Stores a fixed period length in bleeding days; with [fixed] the type becomes the fixed one. */
    @JvmStatic
    fun setPeriodLength(days: Int, context: Context, fixed: Boolean) {
        app.core.DateUtils.setPeriodLength(context, days)
        if (fixed) setPeriodLengthType(PrefUtil.AVERAGE_FIXED, context)
    }

    @JvmStatic
    fun getPeriods(context: Context): java.util.ArrayList<com.dralavia.periodcalendar.model_compat.PeriodCompat> =
        app.core.DateUtils.getPeriods(context)

    /** The day helper and the note database of the entry screens. */
    @JvmField
    val cycleCalculator = CycleCalculator()

    /** The period records the day cells are read from. */
    @JvmField
    val database: app.core.PeriodDao = app.core.DateUtils.periodDao

    @JvmField
    val preferences = Preferences()

    /** The pills and their take records (data.PillDao). */
    @JvmField
    val pillDb: com.dralavia.periodcalendar.data.PillDao = com.dralavia.periodcalendar.data.AppDataManager.pillHelper

    /** The recent cycles the intimacy analysis lists. */
    @JvmField
    val recordStore = SexRecordStore()

    /** The note statistics of the intimacy analysis (Preferences.queryList / queryPair). */
    @JvmField
    val dataStore: Preferences = preferences

    /** The database the note statistics are read from. */
    @JvmStatic
    fun getDatabase(context: Context): app.core.PeriodDao = app.core.DateUtils.periodDao

    /** The same date formatter as cycleCalculator (the pill setting screen's name). */
    @JvmField
    val dateCalculator = cycleCalculator

    // ---- water settings (the keys app.core.DateUtils reads) ----

    @JvmStatic
    fun getWaterUnit(context: Context): Int = app.core.DateUtils.getWaterUnit(context)

    @JvmStatic
    fun getWaterGoal(context: Context): Int = app.core.DateUtils.getWaterGoal(context)

    @JvmStatic
    fun getCupSize(context: Context): Int = app.core.DateUtils.getWaterCupSize(context)

    @JvmStatic
    fun getCupType(context: Context): Int = SettingsUtils.getPreferences(context).getInt("water_cup_type", 0)

    @JvmStatic
    fun isWaterReminderOn(context: Context): Boolean = app.core.DateUtils.isWaterReminderOn(context)

    /** With sync the change is also marked for the cloud and watch sync. */
    @JvmStatic
    fun setWaterUnit(context: Context, unit: Int, sync: Boolean) = putInt(context, "water_unit", unit, sync)

    @JvmStatic
    fun setWaterGoal(context: Context, goal: Int, sync: Boolean) = putInt(context, "water_target", goal, sync)

    @JvmStatic
    fun setCupSize(context: Context, size: Int, sync: Boolean) = putInt(context, "water_cup_size", size, sync)

    @JvmStatic
    fun setCupType(context: Context, type: Int) = putInt(context, "water_cup_type", type, false)

    @JvmStatic
    fun setWaterReminderOn(context: Context, on: Boolean) =
        SettingsUtils.getPreferences(context).edit().putBoolean("water_reminder_on", on).apply()

    private fun putInt(context: Context, key: String, value: Int, sync: Boolean) {
        val editor = SettingsUtils.getPreferences(context).edit().putInt(key, value)
        if (sync) editor.putLong("water_update_time", System.currentTimeMillis())
        editor.apply()
    }

    /** The account's avatar picture saved on the phone (its avatar path), or null. */
    @JvmStatic
    fun getAvatar(context: Context, user: com.dralavia.periodcalendar.model_compat.UserCompat): android.graphics.Bitmap? {
        val path = user.avatar
        if (path.isNullOrEmpty() || !java.io.File(path).exists()) return null
        return android.graphics.BitmapFactory.decodeFile(path)
    }

    /** The drawn avatar of an account without a picture. */
    @JvmStatic
    fun getDefaultAvatar(uid: Int): Int = com.dralavia.periodcalendar.R.drawable.ic_launcher

    /** Makes the account with this uid the current one. */
    @JvmStatic
    fun setCurrentUid(uid: Int, context: Context) = SettingsUtils.setCurrentUid(context, uid)

    // The old-UI water screen's names: the daily target (waterSize), the cup size (waterDaily), the cup picture (waterType).

    @JvmStatic
    fun getWaterSize(context: Context): Int = getWaterGoal(context)

    @JvmStatic
    fun setWaterSize(context: Context, goal: Int, sync: Boolean) = setWaterGoal(context, goal, sync)

    @JvmStatic
    fun getWaterDaily(context: Context): Int = getCupSize(context)

    @JvmStatic
    fun setWaterDaily(context: Context, size: Int, sync: Boolean) = setCupSize(context, size, sync)

    @JvmStatic
    fun getWaterType(context: Context): Int = getCupType(context)

    @JvmStatic
    fun setWaterType(context: Context, type: Int) = setCupType(context, type)

    /** The water reminder settings JSON (startTime, endTime, interval, describe, ringPath, ringUrl, isVibrate). */
    @JvmStatic
    fun getWaterReminderJson(context: Context): String = app.core.DateUtils.getWaterReminderJson(context)

    @JvmStatic
    fun setWaterReminderJson(context: Context, json: String) =
        SettingsUtils.getPreferences(context).edit().putString("water_reminder_json", json).apply()

    /** The app's main screen (the one of the UI in use). */
    @JvmStatic
    fun getHomeIntent(context: Context): android.content.Intent = AppRouter.createMainIntent(context)

    /** How the pregnancy screen shows the gestation: 0 as the pregnancy day, 1 in weeks and days. */
    @JvmStatic
    fun getGestationDisplayMode(context: Context): Int = SettingsUtils.getPreferences(context).getInt("gestation_display_mode", 0)

    @JvmStatic
    fun setGestationDisplayMode(context: Context, mode: Int) =
        SettingsUtils.getPreferences(context).edit().putInt("gestation_display_mode", mode).apply()

    /** The user records of the period database. */
    @JvmField
    val userRecords: Preferences = Preferences()

    /** The lock screen for the lock type: the PIN pad for 1, the password page otherwise. */
    @JvmStatic
    fun createPasswordIntent(lockType: Int, context: Context): android.content.Intent = hi.AppSettings.createPasswordIntent(context, lockType)

    /** Video backgrounds need a device that is not a low-memory one. */
    @JvmStatic
    fun isAvailable(context: Context): Boolean =
        !(context.getSystemService(Context.ACTIVITY_SERVICE) as android.app.ActivityManager).isLowRamDevice

    // ---- the account page's names ----

    @JvmStatic
    fun isEnglish(context: Context): Boolean = app.core.AppData.isEnglish(context)

    /** The names of the user's medicines, comma separated (a new name must not be one of them). */
    @JvmStatic
    fun getHiddenList(context: Context): String =
        pillDb.getPills(context, LanguageUtil.getCurrentUid(context)).joinToString(",") { it.name }

    /** The users of the database, looked up by uid. */
    @JvmField
    val userDao = AppRouter.users

    /** The lock screen of the user, which opens the main screen. */
    @JvmStatic
    fun createMainIntent(uid: Int, context: Context): android.content.Intent = AppRouter.createLockIntent(uid, context)

    /** Auto backup of the old UI's sync page: -1 off, 0/2 daily, 1/3 weekly. */
    @JvmStatic
    fun getBackupReminder(def: Int, context: Context): Int = app.core.AppData.getAutoBackupMode(def, context)

    @JvmStatic
    fun setBackupReminder(mode: Int, context: Context) = app.core.AppData.setAutoBackupMode(mode, context)

    @JvmStatic
    fun getPrefs(context: Context): android.content.SharedPreferences = app.core.AppData.getPrefs(context)

    /** The users of this phone. */
    @JvmField
    val users = UserAccounts()

    /** The medicines of this phone. */
    @JvmField
    val pillDao: com.dralavia.periodcalendar.data.PillDao = app.core.DateUtils.pillDao

    // How often a contraceptive reminder was left without notification permission, by kind.
    private fun deniedCount(context: Context, kind: String): Int = getPrefs(context).getInt("reminder_denied_$kind", 0)
    private fun setDeniedCount(context: Context, kind: String, count: Int) =
        getPrefs(context).edit().putInt("reminder_denied_$kind", count).apply()

    @JvmStatic fun getBirthControlCount(context: Context): Int = deniedCount(context, "pill")
    @JvmStatic fun setBirthControlCount(count: Int, context: Context) = setDeniedCount(context, "pill", count)
    @JvmStatic fun getVRingCount(context: Context): Int = deniedCount(context, "vring")
    @JvmStatic fun setVRingCount(count: Int, context: Context) = setDeniedCount(context, "vring", count)
    @JvmStatic fun getPatchCount(context: Context): Int = deniedCount(context, "patch")
    @JvmStatic fun setPatchCount(count: Int, context: Context) = setDeniedCount(context, "patch", count)
    @JvmStatic fun getInjectionCount(context: Context): Int = deniedCount(context, "injection")
    @JvmStatic fun setInjectionCount(count: Int, context: Context) = setDeniedCount(context, "injection", count)
    @JvmStatic fun getIUDCount(context: Context): Int = deniedCount(context, "iud")
    @JvmStatic fun setIUDCount(count: Int, context: Context) = setDeniedCount(context, "iud", count)
    @JvmStatic fun getCommonPillCount(context: Context): Int = deniedCount(context, "common")
    @JvmStatic fun setCommonPillCount(count: Int, context: Context) = setDeniedCount(context, "common", count)

    /** The daily logging reminder (between a start and an end time) is on. */
    @JvmStatic
    fun isLogReminderOn(context: Context): Boolean = getPrefs(context).getBoolean("log_reminder_on", false)

    @JvmStatic
    fun setLogReminderOn(context: Context, on: Boolean) = getPrefs(context).edit().putBoolean("log_reminder_on", on).apply()

    /** {"startTime": hhmm, "endTime": hhmm} of the logging reminder; empty for the default 10:00-21:00. */
    @JvmStatic
    fun getLogReminderTime(context: Context): String = getPrefs(context).getString("log_reminder_time", "") ?: ""

    // ---- the weight screen ----

    /** The weight screen shows the BMI (the key the old weight screen uses too). */
    @JvmStatic
    fun isBmiShown(context: Context): Boolean = SettingsUtils.getPreferences(context).getBoolean("bmi_enabled", true)

    @JvmStatic
    fun setBmiShown(context: Context, shown: Boolean) =
        SettingsUtils.getPreferences(context).edit().putBoolean("bmi_enabled", shown).apply()

    @JvmStatic
    fun isEnglishUser(context: Context): Boolean = isEnglish(context)

    /** Saves the day's notes. */
    @JvmField
    val noteDao: app.core.PeriodCalculator = app.core.DateUtils.calculator

    // ---- the mood screen (keys of config.AppSettings, as the old mood screen keeps them) ----

    /** The app language setting, as text, to notice a change. */
    @JvmStatic
    fun getLanguage(context: Context): String = SettingsUtils.getLanguageIndex(context).toString()

    @JvmStatic
    fun setRecentMoods(context: Context, value: String) = com.dralavia.periodcalendar.config.AppSettings.setRecentMoods(context, value)

    @JvmStatic
    fun getMoodStats(context: Context): String = "" + com.dralavia.periodcalendar.config.AppSettings.getMoodStats(context)

    @JvmStatic
    fun setMoodStats(context: Context, value: String) = com.dralavia.periodcalendar.config.AppSettings.setMoodStats(context, value)

    /** The mood order the user saved (JSON), "" for the built-in order. */
    @JvmStatic
    fun getMoodOrderSetting(context: Context): String = app.core.DateUtils.getMoodOrder(context)

    /** The hidden mood ids as stored (",3,12,"). */
    @JvmStatic
    fun getMoodHiddenSetting(context: Context): String = app.core.DateUtils.getMoodExcludedIds(context)

    @JvmField
    val noteStore: app.core.PeriodCalculator = app.core.DateUtils.calculator

    /** Saves the day's notes (the height screen's name). */
    @JvmField
    val noteHelper: app.core.PeriodCalculator = app.core.DateUtils.calculator

    // ---- the symptom screen (keys of app.core.DateUtils and the recent list of FingerprintPrefs) ----

    /** Hidden symptom ids as ",3,7,". */
    @JvmStatic
    fun getExcludedSymptomIds(context: Context): String = "," + app.core.DateUtils.getSymptomExcludedIds(context).trim(',') + ","

    /** The symptom renames the user saved ({"symp_rename_list":[{"id":"name"}...]}), "" for none. */
    @JvmStatic
    fun getSavedSymptomIds(context: Context): String = app.core.DateUtils.getSymptomRenameJson(context)

    /** The symptom list setting page's snapshot: the hidden symptom ids as stored. */
    @JvmStatic
    fun getSavedOption1(context: Context): String = app.core.DateUtils.getSymptomExcludedIds(context)

    /** The symptom list setting page's snapshot: the symptom renames. */
    @JvmStatic
    fun getSavedOption2(context: Context): String = app.core.DateUtils.getSymptomRenameJson(context)

    /** Saves the hidden symptom ids (",3,7,"). */
    @JvmStatic
    fun setExcludedSymptoms(context: Context, ids: String) = app.core.DateUtils.setSymptomExcludedIds(context, ids)

    /** The current user's uid (the recent symptoms belong to it). */
    @JvmStatic
    fun getCurrentUser(context: Context): Int? = LanguageUtil.getCurrentUid(context)

    @JvmStatic
    fun saveRecentSymptoms(context: Context, ids: String) = FingerprintPrefs.put(context, "recent_symp_list", ids)

    /** How many "other medicine" entries were added (the key the medicine setting screen counts under). */
    @JvmStatic
    fun getPillCommonCount(context: Context): Int = getPrefs(context).getInt("insert_pill_common_num", 0)

    /** Sets the app theme on a page before its layout is inflated (the permission guide page). */
    @JvmStatic
    fun applyTheme(activity: android.app.Activity) = activity.setTheme(com.dralavia.periodcalendar.R.style.AppTheme)
}
