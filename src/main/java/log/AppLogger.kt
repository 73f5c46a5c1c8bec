// Debug log of the ad code (tag "ad_log" unless one is given).
package log

import android.util.Log

object AppLogger {

    private const val TAG = "ad_log"

    @JvmStatic
    fun log(message: Any?) {
        Log.d(TAG, message.toString())
    }

    @JvmStatic
    fun logPriority(priority: Int, message: String, tag: String?) {
        Log.println(priority, tag ?: TAG, message)
    }

    @JvmStatic
    fun logTagged(message: Any?, tag: String) {
        Log.d(tag, message.toString())
    }
}
