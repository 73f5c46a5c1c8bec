// The cycle prediction page's type list: unnamed.PredictionTypeDialog with plain callbacks (the chosen position, or cancel).
package um

import android.app.Activity
import android.content.DialogInterface
import unnamed.PredictionTypeDialog

class MultiChoiceDialog(
    activity: Activity,
    title: String,
    subtitle: String,
    options: List<Pair<String, String>>,
    selected: Int,
    onChoice: (Int) -> Unit,
    onCancel: () -> Unit,
    rtl: Boolean
) : PredictionTypeDialog(
    activity, title, subtitle, options, selected,
    DialogInterface.OnClickListener { _, which -> onChoice(which) },
    DialogInterface.OnClickListener { _, _ -> onCancel() },
    rtl
)
