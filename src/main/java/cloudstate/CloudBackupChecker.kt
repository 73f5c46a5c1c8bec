// Whether this phone has made a backup before (the last backup time is recorded).
package cloudstate

import android.content.Context
import unnamed.CoroutineLauncher

class CloudBackupChecker(private val context: Context) {
    fun hasBackup(): Boolean = CoroutineLauncher.getLastBackupTime(context) > 0
}
