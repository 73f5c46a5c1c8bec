// "Unlink" of the sync page's partner-link prompt: ends the waiting link and shows the page again.
package partnerui

import callback.Action
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity
import sync.SyncHelper

class PartnerDialogAction(private val activity: SyncSettingActivity, private val code: Int) : Action {
    override fun invoke(): Any? {
        SyncHelper.unbind(activity, true)
        activity.refreshView(true)
        return null
    }
}
