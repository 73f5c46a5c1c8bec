// "Invite my partner" on the account card: opens the partner screen at the invite step.
package listeners

import android.content.Intent
import android.view.View
import com.dralavia.periodcalendar.newui.ui.newpartner.PartnerActivity
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity

class InvitePartnerClickListener(private val activity: SettingActivity, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.mOnButtonClicked) return
        unnamed.EventLogger.logEvent(activity, "setting", "invitemypartner_click", "")
        activity.startActivityForResult(Intent(activity, PartnerActivity::class.java), code)
    }
}
