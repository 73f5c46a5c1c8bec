// A cloud sync started from the settings list: runs the Firebase sync and reports progress and outcome.
package tasks

import app.sync.FirebaseSyncManager
import app.sync.SyncCallback
import app.sync.SyncError
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity
import com.dralavia.periodcalendar.newui.ui.setting.SyncProgressCallback

class SyncTask(val code: Int, private val activity: SettingActivity, private val progress: SyncProgressCallback) {

    fun start(result: sync.SyncResultCallback) {
        FirebaseSyncManager.getInstance().startSync(activity, false, false, object : SyncCallback {
            override fun onSynced(isIdentical: Boolean) {
                progress.onProgress(100)
                result.onResult(true, "")
            }

            override fun onFailed(error: SyncError?) {
                result.onResult(false, error?.errorName ?: "")
            }
        })
    }
}
