// Builds and shows simple message dialogs.
package unnamed

import android.app.Activity
import android.app.Dialog
import androidx.appcompat.app.AlertDialog

object DialogFactory {
    /** Shows title and message with up to two buttons; an empty text leaves a button out. */
    @JvmStatic
    fun showMessage(
        activity: Activity,
        title: String,
        message: String,
        negative: String,
        positive: String,
        onNegative: Runnable?,
        onPositive: Runnable?,
        style: Int,
        widthDp: Int
    ): Dialog {
        val builder = AlertDialog.Builder(activity).setTitle(title).setMessage(message)
        if (positive.isNotEmpty()) builder.setPositiveButton(positive) { _, _ -> onPositive?.run() }
        if (negative.isNotEmpty()) builder.setNegativeButton(negative) { _, _ -> onNegative?.run() }
        return builder.show()
    }
}
