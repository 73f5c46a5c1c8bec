// Partner-page events through one shared instance (Tracker.instance.track); hands on to unnamed.EventLogger under the "partner" category.
package tracker

import android.content.Context

object Tracker {
    val instance: Tracker
        get() = this

    fun track(context: Context?, action: String) {
        unnamed.EventLogger.logEvent(context, "partner", action, "")
    }
}
