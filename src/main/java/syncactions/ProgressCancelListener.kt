// The progress dialog of the sync page was cancelled: the page forgets it.
package syncactions

import android.content.DialogInterface
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity

class ProgressCancelListener(private val activity: SyncSettingActivity) : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        activity.progressDialog = null
    }
}
