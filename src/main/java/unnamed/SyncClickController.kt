// Buttons of the account page V2: 0 back, 1 back up to a file, 2 sync now, 3 delete the account, 4 why data gets lost, 5 sign in, 6 sign out, 7 switch account, 8 back up, 9 restore from a file, 10 auto backup on/off, 11 restore from Dropbox.
package unnamed

import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import app.auth.CloudSyncManager
import app.backup2.HttpUtil
import app.core.AppData
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2
import com.google.firebase.auth.FirebaseAuth
import login.GoogleAccountUtil
import prefs.LoginPrefs
import prefs.SyncUtil
import sync.SyncHelper
import syncpage.SyncState
import tipdialog.SignOutCallback
import tipdialog.SignOutDialog

class SyncClickController(
    private val activity: SyncSettingActivityV2,
    @JvmField val binding: ActivitySyncSettingBinding,
    private val state: SyncState,
    private val host: SyncSettingActivityV2
) {
    private var lastClick = 0L

    fun onClick(index: Int) {
        val now = SystemClock.elapsedRealtime()
        if (index != 0 && now - lastClick < 500) return
        lastClick = now
        Analytics.logPageEvent(state.page, "click_$index")
        when (index) {
            0 -> activity.onBackPressed()
            1 -> activity.backupHelper.backupToFile()
            2 -> syncNow()
            3 -> confirmDelete()
            4 -> activity.navigator.openDataLose()
            5 -> activity.googleHelper.signIn()
            6 -> SignOutDialog.show(activity, object : SignOutCallback {
                override fun cancel() {}

                override fun confirm() = signOut()
            })
            7 -> {
                signOut()
                activity.googleHelper.signIn()
            }
            8 -> activity.backupHelper.chooseBackup()
            9 -> activity.restoreHelper.confirmRestore()
            10 -> {
                val mode = AppData.getAutoBackupMode(-1, activity)
                AppData.setAutoBackupMode(if (mode > -1) -1 else 0, activity)
                activity.syncController.refresh(true)
            }
            11 -> activity.pendingResultDispatcher.importFromDropbox()
        }
    }

    private fun syncNow() {
        if (!GoogleAccountUtil.isLoggedIn(activity)) {
            activity.googleHelper.signIn()
            return
        }
        activity.navigator.showProgress(activity.getString(R.string.sign_in_and_sync) + "...")
        SyncHelper.gotoSync(activity, SyncUtil.isAutoSync(activity, false), false, { success ->
            activity.navigator.dismissProgress()
            if (success) state.syncEvent.value = 1
        }, {
            activity.navigator.dismissProgress()
            activity.navigator.toast(R.string.sync_failed)
        }, { })
    }

    private fun signOut() {
        SyncHelper.unbind(activity, true)
        GoogleAccountUtil.signOut(activity)
        GoogleAccountUtil.clearAccount(activity)
        LoginPrefs.setLoggedIn(activity, false)
        state.syncEvent.value = 3
    }

    private fun confirmDelete() {
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.sync_delete_account_title)
            .setMessage(R.string.sync_v2_delete_confirm)
            .setPositiveButton(R.string.sync_delete_account) { _, _ -> deleteAccount() }
            .setNegativeButton(R.string.sync_cancel, null)
            .show()
    }

    /** Deletes the data on the sync server and the account, then signs out on this phone. */
    private fun deleteAccount() {
        activity.navigator.showProgress(activity.getString(R.string.sync_deleting_account))
        val done = Runnable {
            activity.navigator.dismissProgress()
            FirebaseAuth.getInstance().currentUser?.delete()
            SyncHelper.onAccountDeleted(activity)
            signOut()
        }
        val manager = CloudSyncManager.getInstance()
        if (!manager.isLoggedIn(activity)) {
            done.run()
            return
        }
        manager.deleteRemoteFile(activity, object : HttpUtil.HttpCallback {
            override fun onSuccess(content: String?) = activity.runOnUiThread(done)

            override fun onError(reason: String?) = activity.runOnUiThread {
                activity.navigator.dismissProgress()
                activity.navigator.toast(R.string.sync_delete_account_failed)
            }
        })
    }
}
