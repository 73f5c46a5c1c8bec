// Which ad networks are switched on by the remote settings.
package unnamed

import android.content.Context

class AdNetworkConfig {
    companion object {
        private val enabled = HashMap<Int, Boolean>()

        /** Drops the cached switches so they are read again. */
        @JvmStatic
        fun refresh() {
            synchronized(enabled) { enabled.clear() }
        }

        @JvmStatic
        fun isEnabled(network: Int, context: Context): Boolean = synchronized(enabled) {
            enabled.getOrPut(network) {
                RemoteConfig.getInstance(context).getString("pc_ad_network_$network", "0") == "1"
            }
        }
    }
}
