// Failure of the sync started after sign-in on the sync page: the progress closes, the failure is recorded and told to the user.
package asyncui

import android.app.Activity
import android.widget.Toast
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity
import logging.LogManager
import tracking.BackupState

class SyncErrorHandler(private val kind: Int, private val activity: SyncSettingActivity, private val host: Activity) {
    fun onError(e: Throwable) {
        activity.dismissProgress()
        LogManager.getInstance().log(activity, "sync failed ($kind): " + e.message)
        BackupState.finish(BackupState.Result.Failed, BackupState.Failure.SyncError)
        if (!host.isFinishing) {
            Toast.makeText(host, host.getString(R.string.sync_failed), Toast.LENGTH_LONG).show()
        }
    }
}
