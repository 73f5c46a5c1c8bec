// Log lines of the partner screens with an android.util.Log priority (4 = INFO).
package unnamed

import android.util.Log

object LogUtils {
    @JvmStatic
    fun log(priority: Int, message: String, tag: String?) {
        Log.println(priority, tag, message)
    }
}
