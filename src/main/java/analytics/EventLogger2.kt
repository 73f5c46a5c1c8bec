// Analytics events of the theme page (pets, ads), handed on to unnamed.EventLogger.
package analytics

import android.content.Context

object EventLogger2 {
    private var lastCategory = ""

    /** Starts a new event: forgets the category of the previous one. */
    @JvmStatic
    fun prepare() {
        lastCategory = ""
    }

    @JvmStatic
    fun logAdEvent(context: Context, category: String, action: String) {
        lastCategory = category
        unnamed.EventLogger.logEvent(context, category, action, "ad")
    }

    @JvmStatic
    fun logEvent(context: Context, category: String, action: String, label: String) {
        lastCategory = category
        unnamed.EventLogger.logEvent(context, category, action, label)
    }
}
