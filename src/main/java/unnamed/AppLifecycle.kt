// Steps when a page closes: the keyboard is hidden.
package unnamed

import android.app.Activity

object AppLifecycle {
    @JvmStatic
    fun onPageClose(activity: Activity) {
        util.ViewUtils.hideKeyboard(activity)
    }
}
