// Analytics events through one shared instance (Analytics.instance.logEvent); hands on to tracking.Analytics.
package analytics

import android.content.Context

object Analytics {
    val instance: Analytics
        get() = this

    fun logEvent(context: Context?, category: String, action: String, label: String) {
        tracking.Analytics.logEvent(context, category, action, label)
    }
}
