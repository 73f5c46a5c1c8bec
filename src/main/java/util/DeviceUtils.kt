// Device checks of the settings list: the Gmail app, and notifications turned off.
package util

import android.content.Context

object DeviceUtils {
    @JvmStatic fun isGmailInstalled(context: Context): Boolean = app.backup2.AppUtil.isGmailInstalled(context)
    @JvmStatic fun isNotificationRestricted(context: Context): Boolean =
        !androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()
}
