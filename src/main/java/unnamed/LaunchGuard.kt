// Decides whether a splash start goes on: a splash restored after the app already started is closed.
package unnamed

import android.app.Activity
import android.os.Bundle

object LaunchGuard {
    private var restored: Activity? = null

    @JvmStatic
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        restored = if (savedInstanceState != null && AppSession.getInstance().splashShown) activity else null
    }

    /** Blocked when the activity is already closing. */
    @JvmStatic
    fun isBlocked(activity: Activity): Boolean = activity.isFinishing

    /** A restored splash in a running app; it is finished so the app under it shows. */
    @JvmStatic
    fun isRelaunch(activity: Activity): Boolean {
        if (restored === activity) {
            restored = null
            activity.finish()
            return true
        }
        return false
    }
}
