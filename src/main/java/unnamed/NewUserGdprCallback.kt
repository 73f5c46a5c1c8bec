// Consent answer after the new-user reminder step: goes on to the next screen.
package unnamed

import com.dralavia.periodcalendar.newui.ui.TabActivityV2

class NewUserGdprCallback(val activity: TabActivityV2, val source: Int) : (Boolean) -> Unit {
    override fun invoke(accepted: Boolean) {
        if (!activity.isFinishing) {
            activity.showNextScreen()
        }
    }
}
