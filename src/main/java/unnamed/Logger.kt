// Failure of a view binding: a required view is missing from the layout.
package unnamed

object Logger {
    @JvmStatic
    fun fail(message: String): Nothing = throw NullPointerException(message)

    @JvmStatic
    fun error(message: String): Nothing = fail(message)

    // Logs an error without throwing (e.g. a provider created without a context).
    @JvmStatic
    fun logError(message: String) {
        android.util.Log.e("Logger", message)
    }

    // Logs a warning (e.g. a view missing from a layout that is then left unbound).
    @JvmStatic
    fun w(message: String) {
        android.util.Log.w("Logger", message)
    }

    /** A log line at an android.util.Log priority (6 = error), with an optional error. */
    @JvmStatic
    fun log(priority: Int, message: String, error: Throwable?) {
        android.util.Log.println(priority, "Logger", if (error == null) message else message + "\n" + android.util.Log.getStackTraceString(error))
    }

    @JvmStatic
    fun warn(message: String) {
        w(message)
    }
}
