// Export failed because the storage could not be found: the restart-phone dialog with its error code.
package tipdialog

import android.app.Activity
import ui.dialog.error.RestartPhoneDialog

object SendCloudTask {
    @JvmStatic
    fun show(activity: Activity, code: Int) {
        RestartPhoneDialog().showRestartPhone(activity, code)
    }
}
