// A partner notice dialog: title, message, optional detail line and one button that runs the given action.
package com.dralavia.periodcalendar.dialog

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog

class PartnerDialog {
    fun create(context: Context, title: String, message: String, content: String, ok: String, onPress: () -> Unit): Dialog =
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(if (content.isEmpty()) message else message + "\n\n" + content)
            .setCancelable(false)
            .setPositiveButton(ok) { _, _ -> onPress() }
            .create()
}
