// Backups of the account page V2: to e-mail, to a cloud storage app or to a file the user picks; progress and outcome are shown on the page.
package syncpage

import backup.BackupResultListener
import backup.CloudBackupTask
import backup.EmailBackupTask
import backup.LocalBackupTask
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.BackupOptionsDialog
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2
import tracking.Analytics
import tracking.BackupState
import unnamed.ActivityResultHandler
import unnamed.SyncNavigator
import util.AccountHelper

class BackupHelper(
    @JvmField val activity: SyncSettingActivityV2,
    @JvmField val state: SyncState,
    private val navigator: SyncNavigator
) {
    private fun listener(target: String, progressText: Int) = object : BackupResultListener {
        override fun onStart() {
            navigator.showProgress(activity.getString(progressText))
        }

        override fun onFinish(message: String?, isSuccess: Boolean) {
            navigator.dismissProgress()
            Analytics.logEvent(activity, "BackupTo", "$target-" + if (isSuccess) "Success" else "Failed:$message")
        }
    }

    /** Asks where to back up to. */
    fun chooseBackup() {
        BackupOptionsDialog(activity, object : BackupOptionsDialog.BackupOptionListener {
            override fun onEmailSelected() {
                BackupState.reset()
                activity.skipPasswordCheck()
                val task = EmailBackupTask()
                task.listener = listener("Email", R.string.sync_exporting_email)
                task.start(activity, AccountHelper.getAccount(activity), null, true)
            }

            override fun onCloudSelected() {
                BackupState.reset()
                activity.skipPasswordCheck()
                val task = CloudBackupTask()
                task.listener = listener("Cloud", R.string.sync_exporting_cloud)
                task.start(activity, AccountHelper.getAccount(activity), null, true)
            }

            override fun onLocalSelected() {
                backupToFile()
            }
        }).show()
    }

    /** Backs up to a file picked in the system document picker (request 1011). */
    fun backupToFile() {
        BackupState.reset()
        activity.skipPasswordCheck()
        val task = LocalBackupTask.getInstance()
        task.listener = listener("Local", R.string.sync_local_backup_progress)
        state.resultHandler = ActivityResultHandler.getInstance()
        task.start(true, activity)
    }
}
