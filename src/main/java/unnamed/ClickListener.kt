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
        }
    }
}
