// The web session of a deleted account has been signed out: the sync page shows the signed-out state.
package syncactions

import app.auth.AuthCallback
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity

class WebLogoutCallback(private val activity: SyncSettingActivity) : AuthCallback {
    override fun onSuccess() {
        activity.runOnUiThread { activity.refreshView(true) }
    }

    override fun onError(errMsg: String?) {
        logging.LogManager.getInstance().log(activity, "WebLogout failed,$errMsg")
    }
}
