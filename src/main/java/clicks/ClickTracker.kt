// Records taps on setting rows as usage events.
package clicks

import android.app.Activity
import android.content.Context

object ClickTracker {
    @JvmStatic fun trackClick(activity: Activity, context: Context, category: String, action: String, label: String) =
        unnamed.EventLogger.logEvent(context, category, action, label)
}
