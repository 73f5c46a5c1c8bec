// The app's log: writes start-up and diagnostic messages to the Android log.
package unnamed

import android.util.Log

object AppLog {
    private const val TAG = "PeriodCalendar"

    @JvmStatic
    fun log(priority: Int, message: String, tr: Throwable?) {
        Log.println(priority, TAG, if (tr == null) message else message + "\n" + Log.getStackTraceString(tr))
    }

    @JvmStatic
    fun logTag(priority: Int, message: String, tag: String) {
        Log.println(priority, tag, message)
    }

    @JvmStatic
    fun info(message: String) = log(Log.INFO, message, null)

    @JvmStatic
    fun debug(message: String, tag: String) = logTag(Log.DEBUG, message, tag)

    @JvmStatic
    fun event(message: String) = logTag(Log.INFO, message, "event")

    @JvmStatic
    fun error(message: String) = log(Log.ERROR, message, null)
}
