// Events of the reminder-permission pages.
package unnamed

object ReminderTracker {
    @JvmStatic
    fun trackPage(page: String, action: String) = EventLogger.logEvent(null, page, action, "")

    @JvmStatic
    fun trackRestore(page: String, action: String, fromRestore: Boolean) =
        EventLogger.logEvent(null, page, action, if (fromRestore) "restore" else "")

    @JvmStatic
    fun trackResult(priority: Int, result: String, newUser: Boolean) = AppLog.log(priority, "reminder $result", null)
}
