// Records each normal start of the app (not from a link), which the "not logged" reminders compare against; an instance gives screens the notification manager to check whether notifications are on.
package unnamed

import android.content.Context
import androidx.core.app.NotificationManagerCompat

class NotificationHelper(context: Context) {

    @JvmField
    val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)

    companion object {
        @JvmStatic
        fun onAppLaunch(context: Context) {
            UserPrefs.prefs(context).edit().putLong("last_launch_time", System.currentTimeMillis()).apply()
        }
    }
}
