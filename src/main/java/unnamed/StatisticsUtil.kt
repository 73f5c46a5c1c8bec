// Usage statistics of the new-UI screens; events go to the app's event log.
package unnamed

import analytics.EventTracker
import app.handler.MainHandler

object StatisticsUtil {

    @JvmStatic
    fun logEvent(category: String, action: String) {
        EventTracker.logEvent(MainHandler.getContext(), category, action)
    }
}
