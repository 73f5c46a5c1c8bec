// The partner-binding confirm dialogs: a title, a message and two buttons, each running its action before the dialog closes.
package com.dralavia.periodcalendar.dialog

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog

class PartnerDialogBuilder {

    /** Shows the dialog and returns it; an empty positive text uses the system "OK". */
    fun showConfirmDialog(
        activity: Activity,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        onConfirm: () -> Unit?,
        onCancel: () -> Unit?,
        cancelable: Boolean
    ): Dialog {
        val builder = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
            .setPositiveButton(if (TextUtils.isEmpty(positiveText)) activity.getString(android.R.string.ok) else positiveText) { d, _ ->
                d.dismiss()
                onConfirm()
            }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText) { d, _ ->
                d.dismiss()
                onCancel()
            }
        }
        return builder.show()
    }

    /** The confirm dialog in the given style (the default look is the only one). */
    fun show(
        activity: Activity,
        title: String,
        message: String,
        positiveText: String,
        negativeText: String,
        onConfirm: () -> Unit?,
        onCancel: () -> Unit? = { null },
        cancelable: Boolean = false,
        style: dialogstyle.DialogStyles = dialogstyle.DialogStyles.DEFAULT
    ): Dialog = showConfirmDialog(activity, title, message, positiveText, negativeText, onConfirm, onCancel, cancelable)
}
