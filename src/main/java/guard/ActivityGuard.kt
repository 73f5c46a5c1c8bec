// Whether a screen may open another one: not while it is closing or already destroyed.
package guard

import android.app.Activity

object ActivityGuard {
    @JvmStatic
    fun canOpen(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed
}
