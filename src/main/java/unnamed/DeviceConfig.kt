// Device and start-up configuration: screen size, splash delay, update prefs, remote strings.
package unnamed

import android.content.Context
import android.content.SharedPreferences

object DeviceConfig {

    @JvmStatic
    fun getUpdatePrefs(context: Context): SharedPreferences = context.getSharedPreferences("UpdateInfo", Context.MODE_PRIVATE)

    /** Milliseconds the splash stays before the timed entry (shorter after a data reset). */
    @JvmStatic
    fun getSplashDelay(context: Context, resetApp: Boolean): Long {
        if (resetApp) return 0L
        return CommonUtils.parseIntOrDefault(1000, RemoteConfig.getInstance(null).getString("pc_splash_delay_ms", "1000")).toLong()
    }

    @JvmStatic
    fun getRemoteString(key: String, default: String): String = RemoteConfig.getInstance(null).getString(key, default)

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /** Consent must be asked even during the guide when the remote setting says so. */
    @JvmStatic
    fun isConsentRequired(): Boolean = RemoteConfig.getInstance(null).getString("pc_gdpr_required", "0") == "1"
}
