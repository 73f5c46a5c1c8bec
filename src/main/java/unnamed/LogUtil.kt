// Logs an error with its detail.
package unnamed

object LogUtil {
    @JvmStatic
    fun logError(message: String, detail: String?, tr: Throwable?) = AppLog.log(android.util.Log.ERROR, message + (detail ?: ""), tr)
}
