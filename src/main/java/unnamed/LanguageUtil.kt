// App settings kept in the "PC" SharedPreferences (the file app.remoteconfig.SettingsUtils reads): language, units, date format, week start and the general switches.
package unnamed

import android.content.Context
import android.content.SharedPreferences
import app.remoteconfig.SettingsUtils

object LanguageUtil {

    private fun prefs(context: Context): SharedPreferences = SettingsUtils.getPreferences(context)

    /** The uid of the current account. */
    @JvmStatic
    fun getCurrentUid(context: Context): Int = SettingsUtils.getCurrentUid(context)

    /** The lock screen (PIN or password) of the current account. */
    @JvmStatic
    fun getConsentTarget(context: Context): android.content.Intent = AppRouter.createLockIntent(getCurrentUid(context), context)

    /** The uid of the current account, as the lock screens name it. */
    @JvmStatic
    fun getSelectedUid(context: Context): Int = SettingsUtils.getCurrentUid(context)

    /** The uid of the current account, as the PIN screen names it. */
    @JvmStatic
    fun getActiveUserId(context: Context): Int = SettingsUtils.getCurrentUid(context)

    /** The chosen pet (SettingsUtils "selected_pet"), as the PIN screen names it. */
    @JvmStatic
    fun getPetIndex(context: Context): Int = SettingsUtils.getSelectedPet(context)

    /** The stored language index, -1 for the system language. */
    @JvmStatic
    fun getLanguageSetting(context: Context): Int = SettingsUtils.getLanguageIndex(context)

    @JvmStatic
    fun getLanguage(context: Context): Int = SettingsUtils.getLanguageIndex(context)

    // weight: 0 lb, 1 kg
    @JvmStatic
    fun getFirstUnitIndex(context: Context): Int = prefs(context).getInt("weight_unit", 0)

    @JvmStatic
    fun setFirstUnitIndex(context: Context, index: Int) = prefs(context).edit().putInt("weight_unit", index).apply()

    // height, in the order the old unit screen stores it
    @JvmStatic
    fun getSecondUnitIndex(context: Context): Int = prefs(context).getInt("height_unit", 0)

    @JvmStatic
    fun setSecondUnitIndex(context: Context, index: Int) = prefs(context).edit().putInt("height_unit", index).apply()

    // temperature: 0 Celsius, 1 Fahrenheit
    @JvmStatic
    fun getThirdUnitIndex(context: Context): Int = prefs(context).getInt("temperature_unit", 0)

    @JvmStatic
    fun setThirdUnitIndex(context: Context, index: Int) = prefs(context).edit().putInt("temperature_unit", index).apply()

    /** 9 is the system date format, 0 to 8 the fixed ones. */
    @JvmStatic
    fun getDateFormatIndex(context: Context): Int = prefs(context).getInt("date_format", 0)

    @JvmStatic
    fun setDateFormatIndex(context: Context, index: Int) = prefs(context).edit().putInt("date_format", index).apply()

    @JvmStatic
    fun getFirstDayOfWeek(context: Context): Int = prefs(context).getInt("first_day_of_week", 0)

    @JvmStatic
    fun setFirstDayOfWeek(context: Context, day: Int) = prefs(context).edit().putInt("first_day_of_week", day).apply()

    @JvmStatic
    fun isNotificationEnabled(context: Context): Boolean = prefs(context).getBoolean("notification_enabled", true)

    @JvmStatic
    fun setNotificationEnabled(context: Context, on: Boolean) = prefs(context).edit().putBoolean("notification_enabled", on).apply()

    @JvmStatic
    fun isNotificationSoundEnabled(context: Context): Boolean = prefs(context).getBoolean("notification_sound", true)

    @JvmStatic
    fun setNotificationSoundEnabled(context: Context, on: Boolean) = prefs(context).edit().putBoolean("notification_sound", on).apply()

    @JvmStatic
    fun isAttendReminderEnabled(context: Context): Boolean = prefs(context).getBoolean("attend_reminder", true)

    @JvmStatic
    fun setAttendReminderEnabled(context: Context, on: Boolean) = prefs(context).edit().putBoolean("attend_reminder", on).apply()

    @JvmStatic
    fun isCalendarPrivacyEnabled(context: Context): Boolean = prefs(context).getBoolean("calendar_privacy", false)

    @JvmStatic
    fun setCalendarPrivacyEnabled(context: Context, on: Boolean) = prefs(context).edit().putBoolean("calendar_privacy", on).apply()

    /** "Hide numbers": the widgets show "--" for their countdowns (the key SettingsUtils.isHideCountdown reads). */
    @JvmStatic
    fun isHiddenNumberEnabled(context: Context): Boolean = SettingsUtils.isHideCountdown(context)

    @JvmStatic
    fun setHiddenNumberEnabled(context: Context, on: Boolean) = prefs(context).edit().putBoolean("hide_countdown", on).apply()

    @JvmStatic
    fun isBloodFlowEnabled(context: Context): Boolean = prefs(context).getBoolean("blood_flow", true)

    @JvmStatic
    fun setBloodFlowEnabled(context: Context, on: Boolean) = prefs(context).edit().putBoolean("blood_flow", on).apply()

    /** The period prediction switch of the cycle screen; the calendar's prediction reads the same key. */
    @JvmStatic
    fun isPeriodSwitchOn(context: Context): Boolean = SettingsUtils.isPredictionEnabled(context)

    @JvmStatic
    fun setPeriodSwitch(value: Int, context: Context, sync: Boolean) =
        prefs(context).edit().putBoolean("prediction_enabled", value == 1).apply()

    // Cycle reminders: bit flags (1 period start, 2 fertile window, 4 ovulation, 64 log period)
    // and one JSON per reminder ({"day", "hour", "minute", "describe"}; the end and daily ones
    // also carry "notiSwitch"). The alarm code reads the same keys.
    @JvmStatic
    fun getReminderFlags(context: Context): Int = SettingsUtils.getReminderFlags(context)

    @JvmStatic
    fun saveReminderFlags(flags: Int, context: Context) = SettingsUtils.setReminderFlags(context, flags)

    @JvmStatic
    fun getStartReminderJson(context: Context): String = prefs(context).getString("period_alert_json", "") ?: ""

    @JvmStatic
    fun setStartReminderJson(context: Context, json: String) = prefs(context).edit().putString("period_alert_json", json).apply()

    @JvmStatic
    fun getFertilityReminderJson(context: Context): String = prefs(context).getString("fertility_alert_json", "") ?: ""

    @JvmStatic
    fun setFertilityReminderJson(context: Context, json: String) = prefs(context).edit().putString("fertility_alert_json", json).apply()

    @JvmStatic
    fun getOvulationReminderJson(context: Context): String = prefs(context).getString("ovulation_alert_json", "") ?: ""

    @JvmStatic
    fun setOvulationReminderJson(context: Context, json: String) = prefs(context).edit().putString("ovulation_alert_json", json).apply()

    @JvmStatic
    fun getInputReminderJson(context: Context): String = prefs(context).getString("input_alert", "") ?: ""

    @JvmStatic
    fun setInputReminderJson(context: Context, json: String) = prefs(context).edit().putString("input_alert", json).apply()

    @JvmStatic
    fun getEndReminderJson(context: Context): String = prefs(context).getString("end_alert", "") ?: ""

    @JvmStatic
    fun setEndReminderJson(context: Context, json: String) = prefs(context).edit().putString("end_alert", json).apply()

    @JvmStatic
    fun getDailyReminderJson(context: Context): String = prefs(context).getString("daily_alert", "") ?: ""

    @JvmStatic
    fun setDailyReminderJson(context: Context, json: String) = prefs(context).edit().putString("daily_alert", json).apply()

    private fun switchOf(json: String): Boolean =
        try {
            json.isNotEmpty() && org.json.JSONObject(json).optInt("notiSwitch", 0) == 1
        } catch (e: org.json.JSONException) {
            false
        }

    @JvmStatic
    fun getEndReminderSwitch(context: Context): Boolean = switchOf(getEndReminderJson(context))

    @JvmStatic
    fun getDailyReminderSwitch(context: Context): Boolean = switchOf(getDailyReminderJson(context))

    @JvmStatic
    fun getLanguageIndex(context: Context): Int = SettingsUtils.getLanguageIndex(context)

    // The security screen's copy of the lock: the password's (or PIN's) hash and its type (0 text password, 1 PIN).
    /** The password's hash held for the security screen, "" when none is set. */
    @JvmStatic
    fun getSecurityPassword(context: Context): String = prefs(context).getString("security_password", "") ?: ""

    @JvmStatic
    fun setSecurityPassword(context: Context, password: String) {
        prefs(context).edit().putString("security_password", if (password.isEmpty()) "" else ActivityHelper.encodePassword(password)).apply()
        // The start's lock (AdActivity, LockChecker) reads the lock key: the password's hash, "" once cleared.
        SettingsUtils.setLockKey(context, if (password.isEmpty()) "" else ActivityHelper.encodePassword(password))
    }

    /** Lock type, the key the lock screens read. */
    @JvmStatic
    fun getLockType(context: Context): Int = prefs(context).getInt("lock_type", 0)

    @JvmStatic
    fun setLockType(type: Int, context: Context) = prefs(context).edit().putInt("lock_type", type).apply()

    /** Names the fingerprint sensor when the device has one enrolled, else null. */
    @JvmStatic
    fun getFingerprintSensor(context: Context): String? = if (DeviceSupportChecker.isFingerprintAvailable(context)) "fingerprint" else null

    // ---- the account page's names for the lock key and the current user (unnamed.UserPrefs) ----

    /** Forgets when the data was last synced. */
    @JvmStatic
    fun clearSyncTime(context: android.content.Context) =
        app.remoteconfig.SettingsUtils.getPreferences(context).edit().remove("last_sync_time").apply()

    @JvmStatic
    fun getVersionCode(context: android.content.Context): Int = try {
        @Suppress("DEPRECATION")
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    } catch (e: Exception) {
        0
    }

    @JvmStatic
    fun getUid(context: android.content.Context): String = UserPrefs.getUid(context)

    @JvmStatic
    fun setUid(context: android.content.Context, uid: String) = UserPrefs.setUid(context, uid)

    @JvmStatic
    fun getUserId(context: android.content.Context): Int = UserPrefs.getUserId(context)

    @JvmStatic
    fun setUserId(userId: Int, context: android.content.Context) = UserPrefs.setUserId(userId, context)

    /** The user the app was used with last. */
    @JvmStatic
    fun getCurrentAccount(context: android.content.Context): Int = UserPrefs.getLastUserId(context)

    /** Contraceptives are listed in the medicine reminders (the user can hide them). */
    @JvmStatic
    fun isContraceptionShown(context: Context): Boolean = prefs(context).getBoolean("show_contraception", true)

    /** The daily reminder is on: its stored setup carries "notiSwitch": 1. */
    @JvmStatic
    fun isDailyReminderOn(context: Context): Boolean = try {
        val json = getDailyReminderJson(context)
        json.isNotEmpty() && org.json.JSONObject(json).optInt("notiSwitch", 0) == 1
    } catch (e: Exception) {
        false
    }

    /** The general "reminder notifications" switch of the reminder list. */
    @JvmStatic
    fun isGeneralReminderOn(context: Context): Boolean = prefs(context).getBoolean("general_reminder_on", true)

    @JvmStatic
    fun setGeneralReminderOn(context: Context, on: Boolean) = prefs(context).edit().putBoolean("general_reminder_on", on).apply()

    /** The cycle-phase notification permission prompt has been shown. */
    @JvmStatic
    fun setCyclePhasePermissionShown(context: Context, shown: Boolean) =
        prefs(context).edit().putBoolean("cycle_phase_permission_shown", shown).apply()

    // ---- the new UI's weight screen: units, last weight, profile height (keys of prefs.SettingsPrefs) ----

    /** Weight unit: 0 lb (as notes store it), 1 kg. */
    @JvmStatic
    fun getWeightUnit(context: Context): Int = SettingsUtils.getWeightUnit(context)

    @JvmStatic
    fun setWeightUnit(unit: Int, context: Context) = prefs(context).edit().putInt("weight_unit", unit).apply()

    /** Height unit: 0 cm, 1 in, 2 m, 3 ft+in. */
    @JvmStatic
    fun getHeightUnit(context: Context): Int = prefs(context).getInt("height_unit", 0)

    /** The last height entered, in cm (0 before any). */
    @JvmStatic
    fun getProfileHeight(context: Context): Double = prefs(context).getFloat("last_height", 0f).toDouble()

    /** The last weight saved (as notes store it), 0 before any. */
    @JvmStatic
    fun getLatestWeight(context: Context): Double = prefs(context).getFloat("last_weight", 0f).toDouble()

    @JvmStatic
    fun setLatestWeight(context: Context, weight: Float) = prefs(context).edit().putFloat("last_weight", weight).apply()

    @JvmStatic
    fun isForumEnabled(context: Context): Boolean = prefs(context).getBoolean("forum_enabled", true)

    // ---- the intimacy screen's sections (the keys of its options page, options.OptionAdapter) ----

    @JvmStatic
    fun showCondom(context: Context): Boolean = SettingsUtils.isCondomOptionEnabled(context)

    @JvmStatic
    fun showOrgasm(context: Context): Boolean = prefs(context).getBoolean("org_option", true)

    @JvmStatic
    fun showSexTimes(context: Context): Boolean = prefs(context).getBoolean("sex_times_option", true)

    /** The locale of a language index of the settings (PluralText.toLocale). */
    @JvmStatic
    fun toLocale(languageIndex: Int): java.util.Locale = PluralText.toLocale(languageIndex)

    /** The unit word after a count of days on the medicine screens ("day" / "days"). */
    @JvmStatic
    fun getTimesUnit(count: Int, context: Context): String = PluralText.getDayUnit(count, context)

    /** The same as PluralText.logEvent (the patch setting screen's name). */
    @JvmStatic
    fun logEvent(context: Context, category: String, action: String) = PluralText.logEvent(context, category, action)

    /** The standard (cover line) temperature in °C. */
    @JvmStatic
    fun getStandardTemp(context: Context): Double = oe.SettingsPrefs.getStandardTemp(context).toDouble()

    @JvmStatic
    fun setStandardTemp(context: Context, celsius: Float) = oe.SettingsPrefs.setStandardTemp(context, celsius)

    /** 0 Celsius, 1 Fahrenheit. */
    @JvmStatic
    fun getTempUnit(context: Context): Int = SettingsUtils.getTempUnit(context)

    @JvmStatic
    fun setTempUnit(unit: Int, context: Context) = SettingsUtils.setTemperatureUnit(context, unit)

    @JvmStatic
    fun isProtectionShown(context: Context): Boolean = showCondom(context)

    @JvmStatic
    fun isOrgasmShown(context: Context): Boolean = showOrgasm(context)

    @JvmStatic
    fun isTimesShown(context: Context): Boolean = showSexTimes(context)

    /** The place, position and note sections have no row on the options page, so they always show. */
    @JvmStatic
    fun isLocationShown(context: Context): Boolean = true

    @JvmStatic
    fun isPositionShown(context: Context): Boolean = true

    @JvmStatic
    fun isNoteShown(context: Context): Boolean = true

    /** No position section is offered on this screen. */
    @JvmStatic
    fun isPositionEnabled(context: Context): Boolean = false

    /** The signed-in account's uid, null when no account is signed in. */
    @JvmStatic
    fun getAccount(context: Context): String? = UserPrefs.getUid(context).ifEmpty { null }

    @JvmStatic
    fun setHeightUnit(unit: Int, context: Context) = prefs(context).edit().putInt("height_unit", unit).apply()

    /** The last height entered, in cm (0 before any). */
    @JvmStatic
    fun getLastHeight(context: Context): Double = getProfileHeight(context)

    @JvmStatic
    fun setLastHeight(context: Context, cm: Float) = prefs(context).edit().putFloat("last_height", cm).apply()

    /** The same as getAccount (the symptom screen's name). */
    @JvmStatic
    fun getCurrent(context: Context): String? = getAccount(context)

    /** Pregnancy mode is on (the V1 pregnancy settings page). */
    @JvmStatic
    fun isPregnancyMode(context: Context): Boolean = app.remoteconfig.SettingsUtils.isPregnancyMode(context)
}
