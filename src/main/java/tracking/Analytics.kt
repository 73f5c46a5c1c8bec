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
    @JvmStatic fun getInstance(): Analytics = this
    @JvmStatic fun instance(): Analytics = this
    fun track(context: Context?, action: String, label: String) =
        EventLogger.logEvent(context, action, label, "")
    @JvmStatic fun logEvent(context: Context?, category: String, action: String) =
        EventLogger.logEvent(context, category, action, "")
    @JvmStatic fun logLabeledEvent(context: Context?, category: String, action: String, label: String) =
        EventLogger.logEvent(context, category, action, label)
    @JvmStatic fun event(context: Context?, category: String, action: String) =
        EventLogger.logEvent(context, category, action, "")
    @JvmStatic fun eventWithLabel(context: Context?, category: String, action: String, label: String) =
        EventLogger.logEvent(context, category, action, label)
    @JvmStatic fun pageEvent(context: Context?, page: String) =
        EventLogger.logEvent(context, "page", page, "")
    /** Logs how many periods the user has recorded (after a restore or new entries). */
    @JvmStatic fun trackPeriodData(context: Context) =
        EventLogger.logEvent(context, "period_data", "count", app.core.AppData.getPeriods(context).size.toString())
}
