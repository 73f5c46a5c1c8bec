// Window set-up of a full-screen Compose page: content under a transparent status bar with dark icons; a given view is kept below the bar.
package utils

import android.app.Activity
import android.view.View

object ActivityUtils {
    @JvmStatic
    fun setup(activity: Activity, statusBarView: View?, mode: Int) {
        util.updateStatusBar(activity, false)
        statusBarView?.let { view ->
            val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (id > 0) view.setPadding(view.paddingLeft, activity.resources.getDimensionPixelSize(id), view.paddingRight, view.paddingBottom)
        }
    }
}
