// Old-installation helpers: data reset, old-UI users, auto backup left by an earlier install.
package unnamed

import android.app.Activity
import android.content.Context
import app.backup2.AppUtil
import app.backup2.BackupRestorer

object LegacyHelper {
    @JvmStatic
    fun resetAppData(activity: Activity) {
        AppUtil.resetApp(activity)
    }

    @JvmStatic
    fun isLegacyUiUser(context: Context): Boolean = !AppSettings.isNewUi(context)

    /** An automatic backup left by an earlier install can be restored on the first run. */
    @JvmStatic
    fun hasAutoRestore(context: Context): Boolean = BackupRestorer().getLatestBackupPath(context) != null
}
