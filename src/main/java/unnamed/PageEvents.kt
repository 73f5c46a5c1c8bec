// Page-view events: a screen reports that it was opened.
package unnamed

import android.content.Context

object PageEvents {
    @JvmStatic
    fun onCreate(context: Context, page: String) {
        EventLogger.logEvent(context, "page", "show", page)
    }
}
