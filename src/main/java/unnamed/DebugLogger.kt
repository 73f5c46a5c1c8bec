// Debug log for start-up steps (country, language, user id, ad flow).
package unnamed

import android.content.Context
import android.util.Log

class DebugLogger {
    fun log(context: Context?, message: String) {
        Log.d("DebugLogger", message)
    }

    companion object {
        private val logger = DebugLogger()

        @JvmStatic
        fun getInstance(): DebugLogger = logger

        @JvmStatic
        fun get(): DebugLogger = logger
    }
}
