// Window-size change on the setup screen: re-checks the spacer.
package unnamed

import com.dralavia.periodcalendar.ui.newuser.NewUserActivity

class AdaptiveListener(val activity: NewUserActivity, val action: Int) : (Int) -> Unit {
    override fun invoke(widthDp: Int) {
        activity.updateSpaceVisibility()
    }
}
