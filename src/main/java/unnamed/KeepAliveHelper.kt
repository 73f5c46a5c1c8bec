// Partner-notification settings and the keep-alive guide: day keys, role key, background permissions.
package unnamed

import android.content.Context
import android.os.Build
import android.os.PowerManager

object KeepAliveHelper {
    /** The "days before period" settings of the partner notifications, or null when none. */
    @JvmStatic
    fun getGoalKeys(context: Context): List<String>? =
        AppUtils.getPartnerPrefs(context)?.getStringSet("partner_notify_days", null)?.sorted()

    /** "preg" when pregnancy notifications are included, else "nopreg". */
    @JvmStatic
    fun getRoleKey(context: Context): String =
        if (AppUtils.getPartnerPrefs(context)?.getBoolean("partner_notify_pregnancy", false) == true) "preg" else "nopreg"

    @JvmStatic
    fun isPermissionOn(permission: String, context: Context): Boolean = when (permission) {
        "battery" -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isIgnoringBatteryOptimizations(context.packageName)
        } else {
            true
        }
        "notification" -> !SystemHelper.isNotificationBlocked(context)
        else -> UserPrefs.prefs(context).getBoolean("permission_$permission", false)
    }

    @JvmStatic
    fun getPermissionName(permission: String): String = permission

    /** The guide shows for partner users whose background permissions are not all on. */
    @JvmStatic
    fun shouldShowKeepAlive(context: Context): Boolean =
        PartnerNav.isPartnerEnabled(context) && !isPermissionOn("battery", context)
}
