// Exports the history as text and a backup file on a worker thread; the settings screen gets progress (message 4) and both paths (message 3) to mail them.
package export

import android.os.Bundle
import android.os.Message
import app.backup2.BackupUtils
import app.backup2.BackupUtils2
import app.backup2.PeriodExporter
import com.dralavia.periodcalendar.newui.ui.setting.SettingActivity

class ExportRunnable(private val code: Int, private val activity: SettingActivity) : Runnable {
    override fun run() {
        val calculator = app.core.DateUtils.calculator
        val dao = app.core.DateUtils.periodDao
        var historyPath = ""
        var backupPath = ""
        try {
            historyPath = PeriodExporter().exportToFile(activity, calculator, dao, activity.locale, activity.exportHandler) ?: ""
            backupPath = BackupUtils().backupManual(activity, null, calculator, dao, BackupUtils2.getBackupDir(activity), false) ?: ""
        } catch (e: Exception) {
            logging.Logger.error("export failed: ${e.message}", "ExportDoctor", e)
        }
        val message = Message.obtain(activity.exportHandler, 3)
        val data = Bundle()
        data.putString("his_path", historyPath)
        // backupManual answers with the file path, or an error text that is no file.
        data.putString("backup_path", if (java.io.File(backupPath).isFile) backupPath else "")
        message.data = data
        activity.exportHandler.sendMessage(message)
    }
}
