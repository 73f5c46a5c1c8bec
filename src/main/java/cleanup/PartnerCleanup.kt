// What the sharing side does once its bind ended: partner mode is off and the partner notice (id 13) is gone.
package cleanup

import android.app.NotificationManager
import android.content.Context

object PartnerCleanup {
    @JvmStatic
    fun onUnbound(context: Context) {
        ii.DatabaseConfig.getPartnerPrefs(context).edit().putBoolean("partner_mode", false).apply()
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(13)
    }
}
