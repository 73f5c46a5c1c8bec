// Bookkeeping of start-up dialogs: which one showed, rate-prompt launches, partner prompt.
package unnamed

import android.content.Context

object DialogTracker {
    @JvmStatic
    fun recordStartupDialog(context: Context, name: String) {
        UserPrefs.prefs(context).edit().putString("last_startup_dialog", name).apply()
        EventLogger.logEvent(context, "startup_dialog", name, "")
    }

    /** Counts the starts that may lead to the rate prompt. */
    @JvmStatic
    fun handleRateEntry(context: Context, showRate: Boolean) {
        if (!showRate) return
        val prefs = UserPrefs.prefs(context)
        prefs.edit().putInt("rate_launch_count", prefs.getInt("rate_launch_count", 0) + 1).apply()
    }

    /** A partner invitation waits for an answer. */
    @JvmStatic
    fun shouldShowPartnerDialog(context: Context): Boolean =
        AppUtils.getPartnerPrefs(context)?.getBoolean("partner_dialog_pending", false) == true
}
