// Finishes an activity that is still open.
package unnamed

import android.app.Activity

object ComponentHolder {
    @JvmStatic
    fun finishActivity(activity: Activity?) {
        if (activity != null && !activity.isFinishing) {
            activity.finish()
        }
    }
}
