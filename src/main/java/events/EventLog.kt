// Usage events of the settings list.
package events

import android.content.Context

object EventLog {
    @JvmStatic fun log(context: Context?, category: String, action: String) =
        unnamed.EventLogger.logEvent(context, category, action, "")
}
