// Outcome of the sync started on the sync page after sign-in: success saves the signed-in state and shows it, failure is told to the user; both are logged with the action that started it.
package com.dralavia.periodcalendar.newui.ui.setting.account.sync

import android.app.Activity
import android.widget.Toast
import app.sync.SyncCallback
import app.sync.SyncError
import com.dralavia.periodcalendar.R
import logging.LogManager
import sync.SyncHelper
import tracking.Analytics
import tracking.BackupState

class LoginSyncCallback(
    private val page: SyncSettingActivity,
    private val forceUpload: Boolean,
    private val activity: Activity,
    private val trackedAction: String,
    private val action: String
) : SyncCallback {
    override fun onSynced(isIdentical: Boolean) {
        page.runOnUiThread {
            closeProgress()
            SyncHelper.setLoginState(page, true)
            app.remoteconfig.SettingsUtils.getPreferences(page).edit().putLong("last_sync_time", System.currentTimeMillis()).apply()
            BackupState.finish(BackupState.Result.Success, null)
            Analytics.event(activity, "三方登录", "Sync页面-$trackedAction-成功")
            LogManager.getInstance().log(activity, "sync-$action-success")
            if (!page.isFinishing && !page.isDestroyed) {
                page.refreshView(true)
            }
        }
    }

    override fun onFailed(error: SyncError?) {
        page.runOnUiThread {
            closeProgress()
            BackupState.finish(BackupState.Result.Failed, BackupState.Failure.SyncError)
            Analytics.event(activity, "三方登录", "Sync页面-$trackedAction-失败:$error")
            LogManager.getInstance().log(activity, "sync-$action-failed:$error")
            if (!page.isFinishing && !page.isDestroyed) {
                Toast.makeText(page, R.string.sync_failed, Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun closeProgress() {
        val dialog = page.changePhoneDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        page.dismissProgress()
    }
}
