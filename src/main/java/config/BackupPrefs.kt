// Time of the last backup, -1 when none was made.
package config

import android.content.Context

object BackupPrefs {
    @JvmStatic fun getLastBackupTime(context: Context): Long = unnamed.SyncPrefs.getLastBackupTime(context)
}
