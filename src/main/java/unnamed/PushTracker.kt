// Counts a tap on a push notification, by its category.
package unnamed

import android.content.Context

object PushTracker {
    @JvmStatic
    fun trackClick(context: Context, category: String?) =
        EventLogger.logEvent(context, "push_click", category ?: "", "")
}
