// Welcome-page events of new users.
package tracking

import android.content.Context
import unnamed.EventLogger

object WelcomeTracker {
    @JvmStatic
    fun track(context: Context, event: String) = EventLogger.logEvent(context, "welcome", event, "")
}
