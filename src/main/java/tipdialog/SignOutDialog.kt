// Asks whether to sign out of the cloud account.
package tipdialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R

object SignOutDialog {
    @JvmStatic
    fun show(activity: Activity, callback: SignOutCallback) {
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.sync_sign_out_title)
            .setMessage(R.string.sync_sign_out_message)
            .setPositiveButton(R.string.sync_sign_out) { _, _ -> callback.confirm() }
            .setNegativeButton(R.string.sync_cancel) { _, _ -> callback.cancel() }
            .show()
    }
}
