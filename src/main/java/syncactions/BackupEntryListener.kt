// Rows of the sync page: 0 "local backup" offers the backup targets (e-mail, cloud app, file), 1 "auto backup" turns the daily auto backup on or off.
package syncactions

import android.view.View
import app.core.AppData
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity

class BackupEntryListener(private val activity: SyncSettingActivity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) {
            SyncSettingActivity.BackupOptionClickListener(activity).onClick(v)
        } else {
            val mode = AppData.getAutoBackupMode(-1, activity)
            AppData.setAutoBackupMode(if (mode > -1) -1 else 0, activity)
            activity.updateAutoBackupView()
        }
    }
}
