// Screens and dialogs the account page V2 opens: progress, messages, the data-loss page, account management.
package unnamed

import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast
import com.dralavia.periodcalendar.newui.ui.setting.account.AccountManageActivity
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.DataLoseActivity
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2
import syncpage.SyncState

class SyncNavigator(private val activity: SyncSettingActivityV2, private val state: SyncState) {
    private var progress: ProgressDialog? = null

    fun showProgress(message: String) {
        dismissProgress()
        if (activity.isFinishing || activity.isDestroyed) return
        val dialog = ProgressDialog(activity)
        dialog.window?.setBackgroundDrawable(util.ViewUtils.dialogBackground(activity))
        dialog.setMessage(message)
        dialog.setCancelable(false)
        dialog.show()
        progress = dialog
    }

    fun dismissProgress() {
        val dialog = progress ?: return
        progress = null
        if (dialog.isShowing && !activity.isDestroyed) {
            dialog.dismiss()
        }
    }

    fun toast(resId: Int) {
        if (!activity.isFinishing) {
            Toast.makeText(activity, resId, Toast.LENGTH_LONG).show()
        }
    }

    fun openDataLose() {
        DataLoseActivity.start(false, activity)
    }

    /** The users of this phone (request 17: a switch of user restarts the app). */
    fun openAccountManage() {
        activity.startActivityForResult(Intent(activity, AccountManageActivity::class.java), 17)
    }

    companion object {
        /** No network for the step (tag, for the log). */
        @JvmStatic
        fun showNetworkError(activity: android.app.Activity, tag: String) = tipdialog.NoNetworkDialog.show(activity, tag)
    }
}
