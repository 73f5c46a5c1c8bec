// Consent answer on the main screen: the start-up dialog chain goes on.
package unnamed

import com.dralavia.periodcalendar.newui.ui.TabActivityV2

class GdprCallback(val activity: TabActivityV2, val source: Int) : (Boolean) -> Unit {
    override fun invoke(accepted: Boolean) {
        if (!activity.isFinishing) {
            activity.showStartupDialogs()
        }
    }
}
