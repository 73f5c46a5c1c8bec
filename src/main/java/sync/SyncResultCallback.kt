// End of a sync started from the settings list: closes the progress dialog, records the outcome and refreshes the list.
package sync

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity
import tracking.BackupState

class SyncResultCallback(private val activity: SettingActivity, private val code: Int) {

    fun onResult(success: Boolean, error: String) {
        Handler(Looper.getMainLooper()).post {
            if (activity.isFinishing) return@post
            activity.dismissProgress()
            if (success) {
                BackupState.finish(BackupState.Result.Success, null)
                Toast.makeText(activity, R.string.settings_sync_done, Toast.LENGTH_SHORT).show()
                activity.refreshSettings(true)
            } else {
                BackupState.setFailure(BackupState.Failure.SyncError)
                BackupState.finish(BackupState.Result.Failed, BackupState.Failure.SyncError)
                Toast.makeText(activity, activity.getString(R.string.settings_sync_failed) + if (error.isEmpty()) "" else " ($error)", Toast.LENGTH_LONG).show()
            }
        }
    }
}
