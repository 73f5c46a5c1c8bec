// Log of the consent (GDPR) dialog flow.
package unnamed

import android.content.Context

object GdprLog {
    @JvmField
    val holder = Holder()

    class Holder {
        private val logger = Logger()
        fun getLogger(): Logger = logger
    }

    class Logger {
        fun log(context: Context, message: String) = AppLog.logTag(android.util.Log.INFO, message, "gdpr")
    }
}
