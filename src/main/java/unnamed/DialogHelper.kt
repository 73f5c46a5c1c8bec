// Gives a shown alert dialog the app's look: buttons in the accent colour and not in capitals.
package unnamed

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.dralavia.periodcalendar.R

object DialogHelper {

    /** Closes the dialog shown last by DialogUtil, so only one dialog is open at a time. */
    @JvmStatic
    fun getInstance(): DialogHelper = this

    @JvmStatic
    fun prepare() {
        val dialog = DialogUtil.lastDialog?.get()
        if (dialog != null && dialog.isShowing) {
            try {
                dialog.dismiss()
            } catch (e: IllegalArgumentException) {
                // The dialog's window is already gone.
            }
        }
        DialogUtil.lastDialog = null
    }

    /** A confirm dialog: title, message, the positive button running [listener], and Cancel. */
    @JvmStatic
    fun showConfirmDialog(activity: android.app.Activity, titleRes: Int, messageRes: Int, positiveRes: Int, listener: DialogInterface.OnClickListener): AlertDialog {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(titleRes)
            .setMessage(messageRes)
            .setPositiveButton(positiveRes, listener)
            .setNegativeButton(android.R.string.cancel, null)
            .show()
        applyStyle(dialog)
        return dialog
    }

    @JvmStatic
    fun applyStyle(dialog: AlertDialog) {
        val color = ContextCompat.getColor(dialog.context, R.color.pay_accent)
        for (which in intArrayOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL)) {
            dialog.getButton(which)?.let {
                it.isAllCaps = false
                it.setTextColor(color)
            }
        }
    }
}
