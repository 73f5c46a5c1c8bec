// Minimum time between two open ads, from the remote settings (default 30 s).
package unnamed

import android.content.Context

object AdIntervalConfig {
    @JvmStatic
    fun getMinInterval(context: Context): Int =
        CommonUtils.parseIntOrDefault(30000, RemoteConfig.getInstance(context).getString("pc_open_ad_min_interval_ms", "30000"))
}
