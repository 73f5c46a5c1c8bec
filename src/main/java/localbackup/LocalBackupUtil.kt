// Whether a backup file of this app lies in its auto-backup folder.
package localbackup

import android.content.Context
import java.io.File

object LocalBackupUtil {
    @JvmStatic
    fun hasLocalBackup(context: Context): Boolean {
        val files = File(app.backup2.BackupUtils2.getAutoBackupDir(context)).listFiles() ?: return false
        return files.any { it.isFile && it.length() > 0 }
    }
}
