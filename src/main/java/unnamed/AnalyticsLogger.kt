// The app's event log under the temperature screen's names (Analytics2).
package unnamed

import android.content.Context

object AnalyticsLogger {
    @JvmStatic
    fun ensureInitialized() {
        Analytics2.getInstance()
    }

    @JvmStatic
    fun log(context: Context?, category: String, action: String, label: String) = Analytics2.sendEvent(context, category, action, label)
}
