// System access for the main screen: coroutine scopes and the notification permission.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive

object SystemHelper {
    @JvmStatic
    fun createScope(context: CoroutineContext): CoroutineScope = CoroutineScope(SupervisorJob() + context)

    @JvmStatic
    fun isScopeActive(scope: CoroutineScope): Boolean = scope.isActive

    @JvmStatic
    fun isNotificationBlocked(context: Context): Boolean = !NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Opens the app's notification settings; the return arrives with the request code. */
    @JvmStatic
    fun openNotificationSettings(activity: Activity, requestCode: Int) {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(android.net.Uri.fromParts("package", activity.packageName, null))
        }
        try {
            @Suppress("DEPRECATION")
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            AppLog.error("notification settings: $e")
        }
    }
}
