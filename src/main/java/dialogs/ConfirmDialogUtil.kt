// Two-button dialogs of the settings list.
package dialogs

import android.app.Activity
import android.content.DialogInterface
import dialog.ThemedAlertDialog

object ConfirmDialogUtil {
    /** A titled choice: positive, optional neutral and negative buttons; empty texts leave a button out. */
    @JvmStatic
    fun showChoice(activity: Activity, title: String, positive: String, neutral: String, negative: String,
                   onNegative: DialogInterface.OnClickListener?, onPositive: DialogInterface.OnClickListener?) {
        val builder = ThemedAlertDialog.ThemedBuilder(activity).setMessage(title)
        if (positive.isNotEmpty()) builder.setPositiveButton(positive, onPositive)
        if (neutral.isNotEmpty()) builder.setNeutralButton(neutral, null)
        if (negative.isNotEmpty()) builder.setNegativeButton(negative, onNegative)
        val dialog = builder.create()
        dialog.show()
        unnamed.DialogHelper.applyStyle(dialog)
    }

    @JvmStatic
    fun showConfirm(activity: Activity, messageRes: Int, positiveRes: Int, negativeRes: Int, onPositive: DialogInterface.OnClickListener) {
        val dialog = ThemedAlertDialog.ThemedBuilder(activity)
            .setMessage(messageRes)
            .setPositiveButton(positiveRes, onPositive)
            .setNegativeButton(negativeRes, null)
            .create()
        dialog.show()
        unnamed.DialogHelper.applyStyle(dialog)
    }
}
