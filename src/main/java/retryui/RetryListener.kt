// "Try again" of the no-network tip before a web sign-in.
package retryui

import android.content.DialogInterface
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity

class RetryListener(private val activity: SyncSettingActivity, private val code: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.signInWeb()
    }
}
