// Records which screen the user sees.
package unnamed

import android.content.Context

class ScreenTracker {
    fun trackScreen(context: Context, name: String) = EventLogger.logEvent(context, "screen", name, "")

    companion object {
        private val tracker = ScreenTracker()

        @JvmStatic
        fun getInstance(): ScreenTracker = tracker
    }
}
