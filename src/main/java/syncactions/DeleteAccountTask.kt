// Deletes the cloud account's data on the sync server and tells the sync page (message 2000 with deleteResult 1 = deleted, 0 = failed).
package syncactions

import app.auth.CloudSyncManager
import app.backup2.HttpUtil
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity

class DeleteAccountTask(private val activity: SyncSettingActivity) : Runnable {
    override fun run() {
        val manager = CloudSyncManager.getInstance()
        if (!manager.isLoggedIn(activity)) {
            // Only the Firebase account existed; it is deleted by the page itself.
            report(1)
            return
        }
        manager.deleteRemoteFile(activity, object : HttpUtil.HttpCallback {
            override fun onSuccess(content: String?) = report(1)
            override fun onError(reason: String?) = report(0)
        })
    }

    private fun report(result: Int) {
        activity.runOnUiThread {
            activity.deleteResult = result
            activity.deleteStatus = 1
            activity.activityHandler.sendEmptyMessage(2000)
        }
    }
}
