// Export failed for an unknown reason: the backup error dialog with its error code.
package tipdialog

import com.dralavia.periodcalendar.BaseActivity
import ui.dialog.error.BackupErrorDialog

object SendDriveTask {
    @JvmStatic
    fun show(code: Int, activity: BaseActivity) {
        BackupErrorDialog().showUnknownBackupError(activity, code)
    }
}
