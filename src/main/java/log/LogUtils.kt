// Debug lines and server replies of the partner client, to logcat under "partner_log".
package log

import android.util.Log
import org.json.JSONObject

object LogUtils {
    @JvmStatic
    fun logDebug(message: String) {
        Log.d("partner_log", message)
    }

    @JvmStatic
    fun logJson(json: JSONObject) {
        Log.d("partner_log", json.toString())
    }
}
