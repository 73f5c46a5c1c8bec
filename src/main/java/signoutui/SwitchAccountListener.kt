// Switching accounts on the sync page: "sign in" starts a sign-in with the other account, otherwise the page shows the signed-out state.
package signoutui

import android.content.DialogInterface
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity

class SwitchAccountListener(private val activity: SyncSettingActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.signIn()
        } else {
            activity.refreshView(true)
        }
    }
}
