// When the last full-screen ad was shown, and whether the short interval applies.
package unnamed

import android.content.Context

object AdShowTracker {
    class State(val shortInterval: Boolean, val lastShowTime: Long)

    @JvmStatic
    fun getState(context: Context): State {
        val prefs = UserPrefs.prefs(context)
        return State(prefs.getBoolean("ad_short_interval", false), prefs.getLong("ad_last_show_time", 0L))
    }
}
