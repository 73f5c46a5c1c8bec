// The partner and launch state the push router reads: a partner binding (or one brought back by a restore), partner mode, and when a page was last active.
package unnamed

import android.content.Context

object PushRoutePrefs {
    private fun prefs(context: Context) = context.getSharedPreferences("PC", Context.MODE_PRIVATE)

    @JvmStatic
    fun hasPartnerBinding(context: Context): Boolean = AppUtils.isPartnerConnected(context)

    /** Set when a restore brought back a partner binding that is not active yet. */
    @JvmStatic
    fun hasRestoredPartnerBinding(context: Context): Boolean =
        AppUtils.getPartnerPrefs(context)?.getBoolean("partner_bind_restored", false) == true

    @JvmStatic
    fun isEnterPartner(context: Context): Boolean = AppUtils.isPartnerMode(context)

    /** false: the next start is a fresh launch from a push. */
    @JvmStatic
    fun setLaunchState(context: Context, launched: Boolean) {
        prefs(context).edit().putBoolean("launch_state", launched).putLong("last_active_time", System.currentTimeMillis()).apply()
    }

    @JvmStatic
    fun getLastActiveTime(context: Context): Long = prefs(context).getLong("last_active_time", 0L)
}
