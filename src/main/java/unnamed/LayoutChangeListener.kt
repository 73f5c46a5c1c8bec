// Re-lays out a page when its root changes size: the paywall banner, the new-user page's spacer.
package unnamed

import android.view.View
import com.dralavia.periodcalendar.newui.ui.pay.PayActivity

class LayoutChangeListener(private val what: Int, private val activity: android.app.Activity, private val root: Any) :
    View.OnLayoutChangeListener {

    /** A step run after the size change (the BMI scale's placement). */
    private var task: Runnable? = null

    constructor(what: Int, activity: android.app.Activity, root: Any, task: Runnable) : this(what, activity, root) {
        this.task = task
    }

    override fun onLayoutChange(
        v: View?, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            when (activity) {
                is PayActivity -> (root as View).post { activity.updateBannerLayout() }
                is com.dralavia.periodcalendar.ui.newuser.NewUserActivity -> activity.updateSpaceVisibility()
                else -> task?.let { v?.post(it) }
            }
        }
    }
}
