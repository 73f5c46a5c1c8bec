// Logs a failure with its message and error.
package unnamed

object FailureLogger {
    @JvmStatic
    fun log(prefix: String, message: String?, error: Throwable?) {
        android.util.Log.e("FailureLogger", prefix + message, error)
    }
}
