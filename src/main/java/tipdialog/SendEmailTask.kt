// Export to e-mail or cloud failed for lack of space: the no-space dialog with its error code.
package tipdialog

import android.app.Activity
import ui.dialog.error.NoSpaceDialog

object SendEmailTask {
    @JvmStatic
    fun show(activity: Activity, code: Int, showRestoreMessage: Boolean) {
        NoSpaceDialog().showNoSpaceError(activity, code, showRestoreMessage)
    }
}
