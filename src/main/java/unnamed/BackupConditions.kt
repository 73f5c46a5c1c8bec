// When the backup prompt may show: no backup for a week and none running now.
package unnamed

import android.content.Context
import java.util.concurrent.TimeUnit

object BackupConditions {
    @JvmStatic
    fun canShowBackup(context: Context): Boolean {
        val last = UserPrefs.prefs(context).getLong("last_backup_time", 0L)
        return System.currentTimeMillis() - last > TimeUnit.DAYS.toMillis(7)
    }

    @JvmStatic
    fun isBackingUp(context: Context): Boolean = UserPrefs.prefs(context).getBoolean("backup_running", false)
}
