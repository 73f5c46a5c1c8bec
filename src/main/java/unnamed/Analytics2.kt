// Analytics events of the setup and other screens, written to the event log.
package unnamed

import android.content.Context

class Analytics2 {
    companion object {
        private val analytics = Analytics2()

        @JvmStatic
        fun getInstance(): Analytics2 = analytics

        @JvmField
        val instance: Analytics2 = analytics

        /** The event log batch ("tracker.prepare()" readies it, as prepare does). */
        val tracker: Companion
            get() = this

        /** Readies the event log before a batch of events (nothing to set up for the local log). */
        @JvmStatic
        fun prepare() {
        }

        /** Marks the start of a timed screen session in the event log. */
        @JvmStatic
        fun start() = EventLogger.logEvent(null, "session", "start", "")

        @JvmStatic
        fun logEvent(context: Context?, category: String, action: String, label: String) =
            EventLogger.logEvent(context, category, action, label)

        /** Nothing to set up: events go straight to the event log. */
        @JvmStatic
        fun init() {
        }

        @JvmStatic
        fun sendEvent(context: Context?, category: String, action: String, label: String) =
            EventLogger.logEvent(context, category, action, label)

        @JvmStatic
        fun logAction(context: Context?, category: String, action: String) =
            EventLogger.logEvent(context, category, action, "")

        /** Counts an event of the restore flow. */
        @JvmStatic
        fun logCount(context: Context?, name: String) = EventLogger.logEvent(context, "count", name, "")

        /** Logs the recorded periods after they changed (restore, new entries). */
        @JvmStatic
        fun updatePeriods(context: Context) = tracking.Analytics.trackPeriodData(context)
    
        /** A row or button of a page was tapped. */
        @JvmStatic
        fun logClick(context: Context?, page: String, label: String) = EventLogger.logEvent(context, "click", page, label)
    }

    /** Nothing is held back: events go straight to the event log. */
    fun flush() {
    }

    /** Nothing to set up: events go straight to the event log. */
    fun ensureInit() {
    }
}
