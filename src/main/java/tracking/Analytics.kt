// Usage events of the settings list, written to the event log.
package tracking

import android.content.Context
import unnamed.EventLogger

object Analytics {
    @JvmStatic fun init() {}
    @JvmStatic fun logEvent(context: Context?, category: String, action: String, label: String) =
        EventLogger.logEvent(context, category, action, label)
    @JvmStatic fun logAction(context: Context?, category: String, action: String) =
        EventLogger.logEvent(context, category, action, "")
}
