// Restore of the account page V2 from a backup file: asks first, since the data on this phone is replaced, then the file chooser opens.
package unnamed

import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivityV2
import syncpage.SyncState

class RestoreHelper(
    private val activity: SyncSettingActivityV2,
    private val state: SyncState,
    private val navigator: SyncNavigator,
    private val host: SyncSettingActivityV2
) {
    fun confirmRestore() {
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.sync_v2_restore)
            .setMessage(R.string.sync_v2_restore_warning)
            .setPositiveButton(R.string.sync_ok) { _, _ -> startRestore() }
            .setNegativeButton(R.string.sync_cancel, null)
            .show()
    }

    fun startRestore() {
        activity.resultDispatcher.importFromCloudFile()
    }
}
