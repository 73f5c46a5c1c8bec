// A partner link found broken on the sync page: it is ended on this phone and the page shows the signed-in state again.
package partnerbind

import callback.Action
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity
import sync.SyncHelper

class PartnerBindAction(private val activity: SyncSettingActivity, private val code: Int) : Action {
    override fun invoke(): Any? {
        SyncHelper.unbind(activity, false)
        SyncHelper.setLoginState(activity, true)
        activity.refreshView(true)
        return null
    }
}
