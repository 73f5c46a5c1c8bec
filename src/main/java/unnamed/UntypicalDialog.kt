// Warns that an entered value is outside the usual range: the message, then one line each (usual value, entered value, what to do), with one button.
package unnamed

import android.app.Activity
import android.content.DialogInterface
import dialog.ThemedAlertDialog

class UntypicalDialog(
    private val activity: Activity,
    private val message: String,
    private val buttonText: String,
    private val lines: Array<String>,
    private val listener: DialogInterface.OnClickListener,
    private val flags: Int
) {
    fun show() {
        val text = StringBuilder(message)
        for (line in lines) text.append("\n\n").append(line)
        ThemedAlertDialog.ThemedBuilder(activity)
            .setMessage(text.toString())
            .setPositiveButton(buttonText, listener)
            .show()
    }
}
