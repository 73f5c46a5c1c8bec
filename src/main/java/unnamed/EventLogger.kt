// Analytics event logger: records category/action/label events to the log and hands them on to Firebase Analytics.
package unnamed

import android.content.Context
import android.util.Log

class EventLogger {
    companion object {
        private val logger = EventLogger()

        @JvmStatic
        fun getInstance(): EventLogger = logger

        /** The paywall was shown, opened from the given place. */
        @JvmStatic
        fun logPayShow(context: Context?, payFrom: String) {
            logEvent(context, "iap_show", payFrom, "")
        }

        @JvmStatic
        fun log(category: String, action: String) = logEvent(null, category, action, "")

        @JvmStatic
        fun log(name: String) = logEvent(null, "event", name, "")

        @JvmStatic
        fun log(context: Context?, category: String, action: String, label: String) = logEvent(context, category, action, label)

        @JvmStatic
        fun logWithContext(context: Context?, name: String) = logEvent(context, "event", name, "")

        @JvmStatic
        fun logEvent(context: Context?, category: String, action: String, label: String) {
            Log.d("Event", "$category / $action / $label")
            // Handed on to Firebase Analytics (through analytics.EventTracker) when a context is known.
            if (context != null) {
                analytics.EventTracker.getInstance().sendEvent(context, category, action, label)
            }
        }
    }
}
