// Tip and retry dialogs of the sign-in on the sync page.
package dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import callback.Action
import com.dralavia.periodcalendar.R

object DialogUtil {
    private fun alive(activity: Activity) = !activity.isFinishing && !activity.isDestroyed

    /** A failed sign-in: the button tries again. */
    @JvmStatic
    fun showRetryDialog(activity: Activity, title: String, message: String, button: String, retry: Action) {
        if (!alive(activity)) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(button) { _, _ -> retry.invoke() }
            .setNegativeButton(R.string.sync_cancel, null)
            .show()
    }

    /** A failed web sign-in; when the user closed the sign-in page, the message says so. */
    @JvmStatic
    fun showWebRetryDialog(activity: Activity, title: String, message: String, button: String, cancelledWeb: Boolean, retry: Action) {
        showRetryDialog(activity, title, if (cancelledWeb) activity.getString(R.string.sync_web_login_cancelled) else message, button, retry)
    }

    @JvmStatic
    fun showTip(activity: Activity, title: String, message: String, button: String, listener: DialogInterface.OnClickListener) {
        if (!alive(activity)) return
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(button, listener)
            .setNegativeButton(R.string.sync_cancel, null)
            .show()
    }
}
