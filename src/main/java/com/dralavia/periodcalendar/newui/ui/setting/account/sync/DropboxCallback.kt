// Dropbox link result of the sync page's Dropbox import: once linked, the backup list opens and the picked backup is restored.
package com.dralavia.periodcalendar.newui.ui.setting.account.sync

import app.restore.RestoreCallback
import cloudimport.ImportCallback

class DropboxCallback(private val activity: SyncSettingActivity) : RestoreCallback {
    override fun onCheckResult(isLogined: Boolean) {
        val login = activity.dropboxLogin ?: return
        if (isLogined) {
            login.setListener(ImportCallback(activity, true))
            login.startListing(activity, login.loginListener)
        } else {
            activity.dismissProgress()
        }
    }

    override fun onStart() {
        activity.dontCheckPwdOnce = true
    }
}
