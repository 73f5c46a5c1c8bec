// Logs the state of the data merge check.
package unnamed

object MergeLog {
    @JvmStatic
    fun log(info: String) = AppLog.logTag(android.util.Log.INFO, info, "merge")
}
