// "Delete" of the delete-account question: closes it and deletes the cloud account.
package syncactions

import android.app.Dialog
import android.view.View
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity
import tracking.Analytics

class DeleteConfirmListener(private val activity: SyncSettingActivity, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        Analytics.event(activity, activity.TAG, "delete_account-confirm")
        dialog.dismiss()
        activity.deleteAccount()
    }
}
