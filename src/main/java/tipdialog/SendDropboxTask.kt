// Export failed on read-only storage: the read-only dialog with its error code.
package tipdialog

import android.app.Activity
import ui.dialog.error.ReadOnlyErrorDialog

object SendDropboxTask {
    @JvmStatic
    fun show(activity: Activity, code: Int, showRestoreMessage: Boolean) {
        ReadOnlyErrorDialog().showReadOnlyError(activity, code, showRestoreMessage)
    }
}
