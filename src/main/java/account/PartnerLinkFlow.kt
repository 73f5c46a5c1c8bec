// Opens the partner screen to invite or link a partner.
package account

import android.app.Activity
import android.content.Intent
import com.dralavia.periodcalendar.newui.ui.newpartner.PartnerActivity

object PartnerLinkFlow {
    @JvmStatic
    fun start(activity: Activity, callback: link.PartnerLinkCallback) {
        activity.startActivityForResult(Intent(activity, PartnerActivity::class.java), 12)
    }
}
