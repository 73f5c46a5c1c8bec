// Clicks and their results on the backup/sync page, logged under the page's event name.
package tracking

import unnamed.EventLogger

object ClickTracker {
    /** Event name of the page that is open (set by the sync page from its entry). */
    @JvmStatic
    var pageName: String = ""

    @JvmStatic
    fun track(page: String, action: String) = EventLogger.logEvent(null, "backup_click", page, action)

    @JvmStatic
    @JvmOverloads
    fun trackClick(page: String, action: String, extra: String = "") =
        EventLogger.logEvent(null, "backup_click", page + "_" + action, extra)

    @JvmStatic
    fun trackResult(page: String, result: String, extra: String) =
        EventLogger.logEvent(null, "backup_result", page + "_" + result, extra)
}
