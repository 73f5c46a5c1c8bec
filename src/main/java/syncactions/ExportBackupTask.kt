// Writes the backup file for the "change phone" export (e-mail or cloud app) and hands the outcome to the sync page: message 1, arg1 10 = done (obj the file) or 11-14 = no space, storage missing, read-only, unknown; arg2 0 = e-mail.
package syncactions

import android.os.Message
import app.backup2.BackupUtils
import app.backup2.BackupUtils2
import app.core.DateUtils
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity

class ExportBackupTask(private val activity: SyncSettingActivity, private val viaEmail: Boolean) : Runnable {
    override fun run() {
        val message = Message.obtain()
        message.what = 1
        message.arg2 = if (viaEmail) 0 else 1
        try {
            val path = BackupUtils().backupManual(
                activity, this, DateUtils.dateHelper, DateUtils.dataStore, BackupUtils2.getBackupDir(activity), true
            )
            message.arg1 = when (path) {
                "ENOSPC" -> 11
                "ENOENT" -> 12
                "EROFS" -> 13
                "UNKNOWN" -> 14
                else -> 10
            }
            message.obj = path
        } catch (e: Exception) {
            message.arg1 = 14
            message.obj = e.javaClass.name + ":" + e.message
        }
        activity.activityHandler.sendMessage(message)
    }
}
