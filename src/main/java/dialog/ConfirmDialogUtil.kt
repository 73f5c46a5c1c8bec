// A confirm dialog from string resources (title, message, confirm button).
package dialog

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R

object ConfirmDialogUtil {
    @JvmStatic
    fun show(activity: Activity, titleRes: Int, messageRes: Int, confirmRes: Int, listener: DialogInterface.OnClickListener) {
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(confirmRes, listener)
            .setNegativeButton(R.string.sync_cancel, null)
            .show()
    }
}
