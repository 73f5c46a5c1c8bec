// Dismiss handler of the setup dialog: a finished setup closes the page, otherwise the start/restore choice shows again.
package unnamed

import android.content.DialogInterface
import android.view.View
import com.dralavia.periodcalendar.ui.newuser.NewUserActivity

class DismissListener(val target: Any?, val action: Int) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        val activity = target
        if (activity is NewUserActivity && !activity.isFinishing) {
            if (AppConfig.getInstance().setupFinished) {
                activity.finish()
            } else {
                activity.binding.llList.visibility = View.VISIBLE
            }
        }
    }
}
