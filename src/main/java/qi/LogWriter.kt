// Partner log lines: written to the local log file through qi.EventLogger.
package qi

import android.content.Context

class LogWriter private constructor() {
    fun write(context: Context, message: String) = EventLogger.getInstance().log(context, message)

    companion object {
        private val instance = LogWriter()

        @JvmStatic
        fun getInstance(): LogWriter = instance
    }
}
