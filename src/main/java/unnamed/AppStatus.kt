// App status flags of the main screen: how the user entered, relogin, blocking, prompts shown.
package unnamed

import android.content.Context
import android.content.SharedPreferences

object AppStatus {

    fun getInstance(): AppStatus = this

    /** Some page of the app is alive (the push router then brings it forward instead of a cold start). */
    val isAppRunning: Boolean
        get() = ActivityStack.activities.any { !it.isFinishing }

    /** Set to bring the app's task forward (its launch intent) instead of opening a push's scene. */
    @JvmField
    var useLaunchIntent = false
    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences? = context.getSharedPreferences("PC", Context.MODE_PRIVATE)

    /** "start" for a fresh start on the new-user page, "restore" after restoring data. */
    @JvmStatic
    fun getEntryType(context: Context): String = getPrefs(context)?.getString("entry_type", "start") ?: "start"

    @JvmStatic
    fun needsRelogin(context: Context): Boolean = getPrefs(context)?.getBoolean("need_relogin", false) == true

    /** Blocked while a restore or a user switch is running. */
    @JvmStatic
    fun isBlocked(context: Context): Boolean = getPrefs(context)?.getBoolean("restore_running", false) == true

    /** An app update was installed and its "what's new" prompt was not shown yet. */
    @JvmStatic
    fun shouldShowUpgrade(context: Context): Boolean {
        val version = try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: Exception) {
            0
        }
        val prefs = getPrefs(context) ?: return false
        val seen = prefs.getInt("upgrade_seen_version", -1)
        if (seen == -1) {
            prefs.edit().putInt("upgrade_seen_version", version).apply()
            return false
        }
        return seen < version
    }

    @JvmStatic
    fun setFeaturePromptShown(context: Context, shown: Boolean) {
        getPrefs(context)?.edit()?.putBoolean("feature_prompt_shown", shown)?.apply()
    }

    @JvmStatic
    fun setReminderStep(context: Context, step: Int) {
        getPrefs(context)?.edit()?.putInt("reminder_step", step)?.apply()
    }
}
