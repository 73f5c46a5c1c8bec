// Alert dialogs of the new-UI setting screens (unsaved changes, confirmations, messages) and their usage events.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R
import dialog.ThemedAlertDialog
import java.lang.ref.WeakReference

object DialogUtil {

    /** The dialog shown last, so a new one can close it first (see DialogHelper.prepare). */
    @JvmStatic
    var lastDialog: WeakReference<AlertDialog>? = null

    private fun show(builder: AlertDialog.Builder): AlertDialog {
        val dialog = builder.create()
        dialog.show()
        DialogHelper.applyStyle(dialog)
        lastDialog = WeakReference(dialog)
        return dialog
    }

    @JvmStatic
    fun logEvent(context: Context, category: String, action: String) {
        EventLogger.logEvent(context, category, action, "")
    }

    @JvmStatic
    fun trackEvent(context: Context, category: String, action: String) {
        EventLogger.logEvent(context, category, action, "")
    }

    /** "Save your changes?" with Save and Discard. */
    @JvmStatic
    fun showUnsavedDialog(activity: Activity, onSave: DialogInterface.OnClickListener, onDiscard: DialogInterface.OnClickListener): AlertDialog =
        show(
            ThemedAlertDialog.ThemedBuilder(activity)
                .setMessage(R.string.p7_save_changes)
                .setPositiveButton(R.string.p7_save, onSave)
                .setNegativeButton(R.string.p7_discard, onDiscard)
                .setCancelable(false)
        )

    @JvmStatic
    fun showUnsavedChangesDialog(activity: Activity, onSave: DialogInterface.OnClickListener, onDiscard: DialogInterface.OnClickListener): AlertDialog =
        showUnsavedDialog(activity, onSave, onDiscard)

    @JvmStatic
    fun showConfirmDialog(
        activity: Activity, title: String, message: String, positive: String, negative: String,
        onPositive: DialogInterface.OnClickListener, onNegative: DialogInterface.OnClickListener
    ): AlertDialog = showDialog(activity, title, message, positive, negative, onPositive, onNegative)

    /** A dialog with up to two buttons; an empty title or button text leaves that part out. */
    @JvmStatic
    fun showDialog(
        activity: Activity, title: String, message: CharSequence, positive: String, negative: String,
        onPositive: DialogInterface.OnClickListener?, onNegative: DialogInterface.OnClickListener?
    ): AlertDialog {
        val builder = ThemedAlertDialog.ThemedBuilder(activity).setMessage(message)
        if (title.isNotEmpty()) builder.setTitle(title)
        if (positive.isNotEmpty()) builder.setPositiveButton(positive, onPositive)
        if (negative.isNotEmpty()) builder.setNegativeButton(negative, onNegative)
        return show(builder)
    }

    @JvmStatic
    fun showMessageDialog(activity: Activity, messageRes: Int, buttonRes: Int, onClick: DialogInterface.OnClickListener): AlertDialog =
        show(ThemedAlertDialog.ThemedBuilder(activity).setMessage(messageRes).setPositiveButton(buttonRes, onClick))

    @JvmStatic
    fun showTipDialog(activity: Activity, message: CharSequence, buttonRes: Int, onClick: DialogInterface.OnClickListener): AlertDialog =
        show(ThemedAlertDialog.ThemedBuilder(activity).setMessage(message).setPositiveButton(buttonRes, onClick))
}
