// Page events of the new-UI pregnancy switch page: a page left without a change is noted in the event log.
package helper

import android.app.Activity

object ActivityHelper {
    @JvmStatic
    fun onPageClosed(activity: Activity) {
        unnamed.EventLogger.logEvent(activity, "page", "close", activity.javaClass.simpleName)
    }
}
