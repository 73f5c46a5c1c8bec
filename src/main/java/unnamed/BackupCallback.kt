// Answer to the backup prompt: "back up now" opens the backup page.
package unnamed

import android.app.Activity

class BackupCallback(val activity: Activity, val source: Int) {
    fun onResult(backUp: Boolean) {
        AppSession.getInstance().setDialogShowing(false)
        if (backUp) {
            SettingsNav.openAccount(activity)
        }
    }
}
