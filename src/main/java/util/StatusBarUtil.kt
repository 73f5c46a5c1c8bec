// Status bar of the full-screen Compose pages (see updateStatusBar in StatusBarUpdate.kt).
package util

import android.app.Activity

object StatusBarUtil {
    @JvmStatic
    fun updateStatusBar(activity: Activity, darkPage: Boolean) = util.updateStatusBar(activity, darkPage)
}
