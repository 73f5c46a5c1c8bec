// Backup to a cloud storage app from the sync page: the backup file is written, then shared to an app the user picks (MultiFileShareBackup).
package backup

import android.app.Activity
import app.backup2.BackupUtils2

class CloudBackupTask : MultiFileShareBackup() {
    var listener: BackupResultListener? = null
        set(value) {
            field = value
            listenWith(value)
        }

    fun start(activity: Activity, account: String?, folder: String?, manual: Boolean) {
        startBackup(activity, folder ?: BackupUtils2.getBackupDir(activity), null)
    }
}
