// Debug lines of the partner server client, to logcat under the tag "partner_log".
package qi

import android.util.Log

object DebugLog {
    @JvmStatic
    fun log(message: String) {
        Log.d("partner_log", message)
    }

    @JvmStatic
    fun error(message: String, cause: Throwable?) {
        Log.e("partner_log", message, cause)
    }
}
