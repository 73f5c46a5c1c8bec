// Backup list step of the Dropbox import on the sync page: progress while listing, then the picked backup is restored.
package dropboxui

import app.restore.RestoreStepListener
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity

class DropboxLoginListener(private val activity: SyncSettingActivity) : RestoreStepListener {
    override fun onStart() {
        activity.showProgress(activity.getString(R.string.sync_restoring))
    }

    override fun onPathSelected(localBackupPath: String?) {
        val login = activity.dropboxLogin ?: return
        if (localBackupPath != null) {
            login.restoreFromPath(activity, localBackupPath)
        }
    }

    override fun onFinished() {
        activity.dismissProgress()
    }
}
