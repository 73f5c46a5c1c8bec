// Imports of the account page V2 from Dropbox (link, list, download) and from a cloud-file chooser; a finished restore reopens the app on the restored data.
package unnamed

import app.restore.RestoreCallback
import app.restore.RestoreStateListener
import app.restore.RestoreStepListener
import cloud.CloudLogin
import cloud.DropboxLogin
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2
import syncpage.SyncState
import tracking.Analytics

class ResultDispatcher(
    private val activity: SyncSettingActivityV2,
    @JvmField val state: SyncState,
    private val navigator: SyncNavigator,
    private val host: SyncSettingActivityV2
) {
    /** Told of the restore's start and outcome. */
    fun restoreListener(source: String) = object : RestoreStateListener {
        override fun onStart() {
            navigator.showProgress(activity.getString(R.string.sync_restoring))
        }

        override fun onResult(success: Boolean, code: Int) {
            navigator.dismissProgress()
            Analytics.logEvent(activity, "ImportFrom", "$source-" + if (success) "Success" else "Failed:$code")
            if (success) {
                state.syncEvent.value = 2
                activity.restartApp()
            }
        }
    }

    fun importFromCloudFile() {
        activity.skipPasswordCheck()
        state.signInHandler = SignInResultHandler.getInstance()
        CloudLogin.getInstance().importData(activity, restoreListener("Cloud"))
    }

    fun importFromDropbox() {
        activity.skipPasswordCheck()
        state.pendingHandler = PendingResultHandler.getInstance()
        val login = DropboxLogin.getInstance()
        login.setListener(restoreListener("Dropbox"))
        login.loginListener = object : RestoreStepListener {
            override fun onStart() {
                navigator.showProgress(activity.getString(R.string.sync_restoring))
            }

            override fun onPathSelected(localBackupPath: String?) {
                if (localBackupPath != null) login.restoreFromPath(activity, localBackupPath)
            }

            override fun onFinished() {
                navigator.dismissProgress()
            }
        }
        login.importData(activity, object : RestoreCallback {
            override fun onCheckResult(isLogined: Boolean) {
                if (isLogined) {
                    login.startListing(activity, login.loginListener)
                }
            }

            override fun onStart() {
                activity.skipPasswordCheck()
            }
        })
    }
}
