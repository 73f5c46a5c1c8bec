// "Try again" of the no-network tip before a Google sign-in.
package signinui

import android.content.DialogInterface
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.SyncSettingActivity

class SignInRetryListener(private val code: Int, private val activity: SyncSettingActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        activity.signIn()
    }
}
