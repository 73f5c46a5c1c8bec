// Whether this phone has made a backup before (the last backup time is recorded).
package cloudstate

import android.content.Context
import unnamed.SyncPrefs

class CloudBackupChecker(private val context: Context) {
    fun hasBackup(): Boolean = SyncPrefs.getLastBackupTime(context) > 0
}
