// Sync with the cloud account started from the sync page after sign-in ("sign in and sync" uploads even when unchanged).
package syncactions

import android.app.Activity
import app.auth.CloudSyncManager
import app.sync.FirebaseSyncManager
import app.sync.ServerSyncManager
import app.sync.SyncCallback
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity
import com.google.firebase.auth.FirebaseAuth
import prefs.SyncUtil

class SyncTask(
    private val page: SyncSettingActivity,
    private val activity: Activity,
    private val forceUpload: Boolean,
    private val callback: SyncCallback,
    private val attempt: Int
) : Runnable {
    override fun run() {
        val autoSync = SyncUtil.isAutoSync(activity, false)
        if (FirebaseAuth.getInstance().currentUser != null || !CloudSyncManager.getInstance().isLoggedIn(activity)) {
            FirebaseSyncManager.getInstance().startSync(activity, forceUpload, autoSync, callback)
        } else {
            ServerSyncManager.getInstance().startSync(activity, forceUpload, autoSync, callback)
        }
    }
}
