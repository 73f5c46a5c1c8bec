// Progress and outcome of a restore started on the sync page (cloud file or Dropbox): success restarts into the restored data.
package cloudimport

import app.restore.RestoreStateListener
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity
import logging.LogManager
import tracking.Analytics
import tracking.ImportEventLogger

class ImportCallback(private val activity: SyncSettingActivity, private val dropbox: Boolean) : RestoreStateListener {
    private val source: String get() = if (dropbox) "Dropbox" else "Cloud"

    override fun onStart() {
        activity.showProgress(activity.getString(R.string.sync_restoring))
    }

    override fun onResult(success: Boolean, code: Int) {
        activity.dismissProgress()
        if (success) {
            Analytics.logEvent(activity, "ImportFrom", "$source-Success")
            LogManager.getInstance().log(activity, "ImportFrom-$source-Success")
            if (activity.fromType == 1) {
                ImportEventLogger.logStep(6, "success", false)
            }
            SyncSettingActivity.finishAndRestart(activity)
        } else {
            Analytics.logEvent(activity, "ImportFrom", "$source-Failed:$code")
            LogManager.getInstance().log(activity, "ImportFrom-$source-Failed:$code")
            if (activity.fromType == 1) {
                ImportEventLogger.logStep(6, "fail", true)
            }
        }
    }
}
