// Reacts to the partner bind/unbind broadcasts on a screen: when the binding it was shown with has changed, the screen is rebuilt.
package unnamed

import android.app.Activity
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerReceiver

class PartnerReceiverCallback(private val source: Int, private val activity: Activity, private val partnerInfo: String) :
    PartnerReceiver.OnActionListener {
    override fun onAction(action: String?) {
        if (action == null || activity.isFinishing) return
        if (PartnerRepository.getPartnerInfo(activity) != partnerInfo || action.endsWith("_logout")) {
            activity.recreate()
        }
    }
}
