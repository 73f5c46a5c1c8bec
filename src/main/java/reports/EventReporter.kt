// One usage event of the settings list.
package reports

import android.content.Context

object EventReporter {
    @JvmStatic fun report(context: Context, category: String, action: String) =
        unnamed.EventLogger.logEvent(context, category, action, "")
}
