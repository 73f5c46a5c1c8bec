// Confirmed "delete all data" on the sync page: the app is reset (data, backups, settings) and restarts.
package resetui

import android.app.Activity
import android.content.DialogInterface
import app.backup2.AppUtil
import unnamed.EventLogger

class ResetAppListener(private val activity: Activity, private val code: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        EventLogger.logEvent(activity, "setting_datadelete", "reset_app", code.toString())
        AppUtil.resetApp(activity)
    }
}
