// Account dialogs: the prompt to sign in again after the sign-in expired.
package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R

object AccountDialogs {
    /** The flag is cleared when the prompt shows; the answer (true = sign in) goes to the callback. */
    @JvmStatic
    fun showReloginDialog(activity: Activity, callback: (Boolean) -> Unit) {
        SettingsStore.setSignedOut(activity, false)
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.relogin_title)
            .setMessage(R.string.relogin_message)
            .setPositiveButton(R.string.relogin_sign_in) { _, _ -> callback(true) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback(false) }
            .show()
    }
}
