// Analytics of the main screen: events, page views and sessions, written to the event log.
package unnamed

import android.content.Context

object Tracker {
    @JvmField
    val analytics = Analytics()

    class Analytics {
        var initialized = false
            private set

        fun ensureInit() {
            initialized = true
        }
    }

    @JvmStatic
    fun logEvent(context: Context, category: String, action: String, label: String) {
        EventLogger.logEvent(context, category, action, label)
    }

    @JvmStatic
    fun logPage(context: Context, page: String) {
        EventLogger.logEvent(context, "page", page, "")
    }

    @JvmStatic
    fun logSession(context: Context) {
        UserPrefs.prefs(context).edit().putLong("last_session_time", System.currentTimeMillis()).apply()
        EventLogger.logEvent(context, "session", "start", "")
    }
}
