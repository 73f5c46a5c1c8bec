// After signing out to switch accounts: offers to sign in with another account.
package tipdialog

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R

object SwitchAccountDialog {
    @JvmStatic
    fun show(activity: Activity, listener: DialogInterface.OnClickListener) {
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.sync_switch_account_title)
            .setMessage(R.string.sync_switch_account_message)
            .setPositiveButton(R.string.sync_sign_in, listener)
            .setNegativeButton(R.string.sync_cancel, listener)
            .show()
    }
}
