// Records each normal start of the app (not from a link), which the "not logged" reminders compare against.
package unnamed

import android.content.Context

object NotificationHelper {
    @JvmStatic
    fun onAppLaunch(context: Context) {
        UserPrefs.prefs(context).edit().putLong("last_launch_time", System.currentTimeMillis()).apply()
    }
}
