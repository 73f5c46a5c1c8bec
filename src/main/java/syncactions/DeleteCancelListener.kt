// "Cancel" of the delete-account question: closes it and logs the choice.
package syncactions

import android.app.Dialog
import android.view.View
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity
import tracking.Analytics

class DeleteCancelListener(private val activity: SyncSettingActivity, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        Analytics.event(activity, activity.TAG, "delete_account-cancel")
        dialog.dismiss()
    }
}
