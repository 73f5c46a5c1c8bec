// The current user's stored settings: lock key (uid), user id, language, entry state, pet.
package unnamed

import android.content.Context
import android.content.SharedPreferences
import app.remoteconfig.SettingsUtils

object UserPrefs {
    /** The uid stored when no lock is set. */
    const val DEFAULT_UID = "52ad07b08b2e3356b7000004"

    @JvmStatic
    fun prefs(context: Context): SharedPreferences = context.getSharedPreferences("PC", Context.MODE_PRIVATE)

    /** Year of birth, 0 when not set. */
    /** The signed-in Drive account ("" signs it out). */
    @JvmStatic
    fun setDriveAccount(context: Context, name: String) = app.remoteconfig.AppSettings.setDriveAccountName(context, name)

    /** A cloud sync brought data in: the loaded periods are read again. */
    @JvmStatic
    fun notifyDataSynced(context: Context) = app.core.DateUtils.markDataChanged(context, true)

    @JvmStatic
    fun getBirthYear(context: Context): Int = config.UserPrefs.getBirthYear(context)

    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences? = SettingsUtils.getPreferences(context)

    @JvmStatic
    fun getUid(context: Context): String = SettingsUtils.getLockKey(context) ?: ""

    @JvmStatic
    fun setUid(context: Context, uid: String) = SettingsUtils.setLockKey(context, uid)

    @JvmStatic
    fun getUserId(context: Context): Int = SettingsUtils.getCurrentUid(context)

    @JvmStatic
    fun setUserId(userId: Int, context: Context) = SettingsUtils.setCurrentUid(context, userId)

    @JvmStatic
    fun getLastUserId(context: Context): Int = prefs(context).getInt("last_user_id", getUserId(context))

    @JvmStatic
    fun getLanguage(context: Context): Int = SettingsUtils.getLanguageIndex(context)

    /** -1 until the first-run choice (new user, restore) has been made. */
    @JvmStatic
    fun getEntryState(context: Context): Int = prefs(context).getInt("entry_state", -1)

    @JvmStatic
    fun getSettings(context: Context): Settings? = Settings(prefs(context))

    @JvmStatic
    fun initDefaults(context: Context) {
        val p = prefs(context)
        if (!p.contains("first_launch")) {
            p.edit().putInt("first_launch", 1).apply()
        }
    }

    /** Same state as getEntryState, as the setup screen calls it. */
    @JvmStatic
    fun getInitialState(context: Context): Int = getEntryState(context)

    @JvmStatic
    fun setInitialState(state: Int, context: Context) {
        prefs(context).edit().putInt("entry_state", state).apply()
    }

    /** The language index chosen in the settings (-1: system). */
    @JvmStatic
    fun getLanguageCode(context: Context): Int = getLanguage(context)

    @JvmStatic
    fun setDateFormat(format: Int, context: Context) {
        prefs(context).edit().putInt("date_format", format).apply()
    }

    /** 0: imperial (lb, in), 1: metric (kg, cm). */
    @JvmStatic
    fun setUnitSystem(system: Int, context: Context) {
        prefs(context).edit().putInt("weight_unit", system).putInt("height_unit", system).apply()
    }

    @JvmStatic
    fun setTemperatureUnit(unit: Int, context: Context) {
        prefs(context).edit().putInt("temperature_unit", unit).apply()
    }

    /** 0: Sunday, 1: Monday, 6: Saturday. */
    @JvmStatic
    fun setFirstDayOfWeek(day: Int, context: Context) {
        prefs(context).edit().putInt("first_day_of_week", day).apply()
    }

    @JvmStatic
    fun getPetId(context: Context): Int = SettingsUtils.getSelectedPet(context)

    @JvmStatic
    fun hasHealthReminder(context: Context): Boolean = prefs(context).getBoolean("health_reminder", false)

    @JvmStatic
    fun hasHealthRecord(context: Context): Boolean = prefs(context).getBoolean("health_record", false)

    @JvmStatic
    fun hasOpenedPush(context: Context): Boolean = prefs(context).getBoolean("new_user_push_opened", false)

    /** The user's on/off settings, written with edit()...save(). */
    class Settings(private val prefs: SharedPreferences) {
        fun getBoolean(key: String, def: Boolean): Boolean = prefs.getBoolean(key, def)
        fun edit(): Editor = Editor(prefs.edit())
    }

    class Editor(private val editor: SharedPreferences.Editor) {
        fun putBoolean(key: String, value: Boolean): Editor {
            editor.putBoolean(key, value)
            return this
        }

        fun save() = editor.apply()
    }

    // Names the sync page uses: the lock key is the stored password hash, the user id its owner.
    @JvmStatic
    fun getCurrentUid(context: Context): Int = getUserId(context)

    @JvmStatic
    fun getPasswordHash(context: Context): String = getUid(context)

    @JvmStatic
    fun setPasswordHash(context: Context, hash: String) = setUid(context, hash)

    @JvmStatic
    fun getPasswordUid(context: Context): Int = getUserId(context)

    @JvmStatic
    fun setPasswordUid(uid: Int, context: Context) = setUserId(uid, context)

    @JvmStatic
    fun getLastUid(context: Context): Int = getLastUserId(context)

    @JvmStatic
    fun getPeriodLength(context: Context): Int = app.core.DateUtils.getPeriodLength(context)

    /** Drops the cached period data so it is read again from the restored database. */
    @JvmStatic
    fun resetCache(context: Context) = app.core.DateUtils.reloadCache(context)
}
