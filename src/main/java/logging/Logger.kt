// Diagnostic log lines (Android log levels) of the settings list.
package logging

import android.util.Log

object Logger {
    @JvmStatic fun log(level: Int, message: String, tag: String?) {
        Log.println(level, tag, message)
    }

    @JvmStatic fun info(message: String, tag: String) {
        Log.i(tag, message)
    }

    @JvmStatic fun error(message: String, tag: String, error: Throwable?) {
        Log.e(tag, message, error)
    }

    /** The logger itself, as the HTTP request helper reaches it. */
    @JvmStatic fun getInstance(): Logger = this

    fun info(message: String) {
        Log.i("Http", message)
    }
}
