// First-run restore of the latest automatic backup; the main screen then goes on with the restored data.
package unnamed

import app.backup2.BackupRestorer
import app.core.DateUtils
import com.dralavia.periodcalendar.newui.ui.TabActivityV2

class AutoRestoreTask(val activity: TabActivityV2, val source: Int) : Runnable {
    override fun run() {
        val restorer = BackupRestorer()
        val path = restorer.getLatestBackupPath(activity)
        val result = if (path == null) -1 else restorer.restoreFromFile(activity, null, DateUtils.periodDao, path)
        if (result >= 0) {
            UserPrefs.prefs(activity).edit().putString("entry_type", "restore").apply()
            DataRepository.reloadData(activity)
        }
        EventLogger.logEvent(activity, "首页_new_UI", "自动恢复", if (result >= 0) "成功" else "失败")
        MainThread.post(Runnable {
            activity.restoring = false
            if (activity.isFinishing) return@Runnable
            if (DataRepository.getPeriods(activity).isEmpty()) {
                activity.loadingDialog?.dismiss()
                activity.openNewUserPage(true)
            } else {
                activity.showStartupDialogs()
            }
        })
    }
}
