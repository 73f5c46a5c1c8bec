// Funnel events of the daily-log screens under the temperature screen's name (ReminderScheduler.trackEvent).
package unnamed

object FunnelLogger {
    @JvmStatic
    fun log(prefix: String, action: String) = ReminderScheduler.trackEvent(prefix, action)
}
