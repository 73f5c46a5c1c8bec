// Analytics events through one shared instance (getInstance().logEvent); hands on to unnamed.EventLogger.
package util

import android.content.Context

class EventLogger private constructor() {
    fun logEvent(context: Context?, category: String, action: String, label: String) {
        unnamed.EventLogger.logEvent(context, category, action, label)
    }

    companion object {
        private val instance = EventLogger()

        @JvmStatic
        fun getInstance(): EventLogger = instance
    }
}
