// Click handler of the setup screen: 0 opens the restore page, 1 starts the setup.
package unnamed

import android.view.View
import com.dralavia.periodcalendar.ui.newuser.NewUserActivity

class ClickListener(val target: Any, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val activity = target
        if (activity is NewUserActivity) {
            when (action) {
                0 -> {
                    AppConfig.getInstance().restorePending = true
                    SettingsNav.openAccount(activity)
                }
                1 -> activity.showNewUserDialog()
            }
        } else if (activity is com.dralavia.periodcalendar.sync.SyncActivity) {
            // The old-UI sync page's header: 0 "sync now", 1 "sign in".
            when (action) {
                0 -> com.dralavia.periodcalendar.sync.SyncActivity.startSync(activity, activity, false, "同步")
                1 -> activity.onLoginClick()
            }
        }
    }
}
