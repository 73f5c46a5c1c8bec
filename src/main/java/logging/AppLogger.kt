// Error log of the theme page.
package logging

import android.util.Log

object AppLogger {
    @JvmStatic
    fun logError(message: String?) {
        Log.e("AppLogger", message ?: "error")
    }
}
