// Log of the pages and actions of the user, kept with crash reports.
package unnamed

class UserLog {
    fun logPage(page: String) = AppLog.logTag(android.util.Log.INFO, "page: " + page.trim(), "userlog")

    fun logAction(action: String) = AppLog.logTag(android.util.Log.INFO, "action: $action", "userlog")

    companion object {
        private val log = UserLog()

        @JvmStatic
        fun getInstance(): UserLog = log
    }
}
