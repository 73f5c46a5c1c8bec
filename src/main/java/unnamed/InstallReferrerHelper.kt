// Install-referrer link handling: a link delivered by the store install is used once.
package unnamed

import android.content.Context

object InstallReferrerHelper {
    /** True once the install referrer link has been handled. */
    @JvmStatic
    fun isLinkHandled(context: Context): Boolean = UserPrefs.prefs(context).getBoolean("referrer_link_handled", false)

    /** The store referrer service is not part of this build, so the referrer is marked read. */
    @JvmStatic
    fun start(context: Context) {
        UserPrefs.prefs(context).edit().putBoolean("referrer_checked", true).apply()
    }
}
