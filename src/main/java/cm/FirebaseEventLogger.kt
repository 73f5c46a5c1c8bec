// Page events of the cycle prediction page, sent through the app's event logger.
package cm

import android.content.Context

object FirebaseEventLogger {
    @JvmStatic
    fun logEvent(context: Context, category: String, action: String, label: String) =
        unnamed.EventLogger.logEvent(context, category, action, label)
}
