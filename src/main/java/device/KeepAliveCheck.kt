// Whether reminders need the battery-optimization exemption to arrive on time.
package device

import android.content.Context
import android.os.Build
import android.os.PowerManager

object KeepAliveCheck {
    @JvmStatic fun needsProtection(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager? ?: return false
        return !pm.isIgnoringBatteryOptimizations(context.packageName)
    }
}
