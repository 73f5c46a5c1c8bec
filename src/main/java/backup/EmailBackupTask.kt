// Backup sent by e-mail from the sync page: the backup file is written, then shared to the mail app (GmailBackup).
package backup

import android.app.Activity
import app.backup2.BackupUtils2

class EmailBackupTask : GmailBackup() {
    var listener: BackupResultListener? = null
        set(value) {
            field = value
            listenWith(value)
        }

    /** account: the signed-in account (the mail goes to the Gmail account of the phone); folder null = the default backup folder. */
    fun start(activity: Activity, account: String?, folder: String?, manual: Boolean) {
        startBackup(activity, folder ?: BackupUtils2.getBackupDir(activity), null)
    }
}
