// The app settings store: debug and display flags, sign-out mark, core event name.
package unnamed

import android.content.Context
import android.content.SharedPreferences

object SettingsStore {
    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences? = context.getSharedPreferences("PC", Context.MODE_PRIVATE)

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean =
        getPrefs(AppContextHolder.get())?.getBoolean(key, default) ?: default

    /** The name of the extra core event set by the remote settings, empty when none. */
    @JvmStatic
    fun getCoreEventName(context: Context): String = RemoteConfig.getInstance(context).getString("pc_core_event_name", "")

    /** The reminder page test group the remote settings give this install ("", "A" or "B"). */
    @JvmStatic
    fun getReminderTestGroup(context: Context): String =
        RemoteConfig.getInstance(context).getString("pc_reminder_test_group", "")

    /** True when the user turned the JobScheduler use off, so alarms alone schedule the work. */
    @JvmStatic
    fun isJobDisabled(context: Context): Boolean = getPrefs(context)?.getBoolean("job_disabled", false) ?: false

    /** Today's scheduled reminders as the JSON string ReminderManager keeps. */
    @JvmStatic
    fun getReminderJson(context: Context): String = getPrefs(context)?.getString("reminder_json", "") ?: ""

    @JvmStatic
    fun setReminderJson(context: Context, json: String) {
        getPrefs(context)?.edit()?.putString("reminder_json", json)?.apply()
    }

    /** Marks that the account was signed out, so the relogin prompt shows. */
    @JvmStatic
    fun setSignedOut(context: Context, signedOut: Boolean) {
        getPrefs(context)?.edit()?.putBoolean("need_relogin", signedOut)?.apply()
    }

    /** A sync or account switch changed the user (read and cleared by the V2 settings page). */
    @JvmStatic
    fun hasPendingUserChange(context: Context): Boolean = config.SyncUtil.isUserChanged(context)

    @JvmStatic
    fun clearPendingUserChange(context: Context) = config.SyncUtil.clearUserChanged(context)

    /** A sync changed the user's data. */
    @JvmStatic
    fun hasPendingExtraChange(context: Context): Boolean = config.SyncUtil.isDataChanged(context)

    @JvmStatic
    fun clearPendingExtraChange(context: Context) = config.SyncUtil.clearDataChanged(context)

    /** When the last backup was made, -1 for none. */
    @JvmStatic
    fun getLastBackupTime(context: Context): Long = SyncPrefs.getLastBackupTime(context)

    @JvmStatic
    fun isNightMode(context: Context): Boolean = theme.NightMode.isEnabled(context)
}
