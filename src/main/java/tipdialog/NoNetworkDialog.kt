// Tells that there is no network connection (tag: the step that needed it, for the log).
package tipdialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R
import unnamed.EventLogger

object NoNetworkDialog {
    @JvmStatic
    fun show(activity: Activity, tag: String) {
        EventLogger.logEvent(activity, "no_network", tag, "")
        if (activity.isFinishing || activity.isDestroyed) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.sync_no_network_title)
            .setMessage(R.string.sync_no_network_message)
            .setPositiveButton(R.string.sync_ok, null)
            .show()
    }
}
