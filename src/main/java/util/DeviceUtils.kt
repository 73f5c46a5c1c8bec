// Device checks of the settings list: the Gmail app, and notifications turned off.
package util

import android.content.Context

object DeviceUtils {
    @JvmStatic fun isGmailInstalled(context: Context): Boolean = app.backup2.AppUtil.isGmailInstalled(context)
    @JvmStatic fun isNotificationRestricted(context: Context): Boolean =
        !androidx.core.app.NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** The app is installed on external (SD card) storage, where reminders may not survive a restart. */
    @JvmStatic fun isInstalledOnSdCard(context: Context): Boolean =
        (context.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0

    /** Battery optimizations are off for the app, so its reminders are not delayed. */
    @JvmStatic fun isIgnoringBatteryOptimizations(context: Context): Boolean {
        val pm = context.getSystemService(Context.POWER_SERVICE) as? android.os.PowerManager ?: return false
        return pm.isIgnoringBatteryOptimizations(context.packageName)
    }
}
