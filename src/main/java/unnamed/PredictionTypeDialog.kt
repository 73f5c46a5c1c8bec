// The prediction-type list of the prediction pages: each option a label with its description; a tap hands its position to the choice listener and closes the list.
package unnamed

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import dialog.ThemedAlertDialog

open class PredictionTypeDialog(
    private val activity: Activity,
    private val title: String,
    private val buttonText: String,
    private val options: List<Pair<String, String>>,
    private val selected: Int,
    private val onChoice: DialogInterface.OnClickListener,
    private val onCancel: DialogInterface.OnClickListener,
    private val rtl: Boolean
) {
    fun show(): AlertDialog {
        val items = options.map { (label, desc) -> if (desc.isEmpty()) label else "$label\n$desc" }.toTypedArray()
        val builder = ThemedAlertDialog.ThemedBuilder(activity)
        if (title.isNotEmpty()) builder.setTitle(title)
        builder.setSingleChoiceItems(items, selected) { dialog, which ->
            dialog.dismiss()
            onChoice.onClick(dialog, which)
        }
        builder.setNegativeButton(activity.getString(com.dralavia.periodcalendar.R.string.cancel), onCancel)
        val dialog = builder.create()
        dialog.show()
        return dialog
    }
}
