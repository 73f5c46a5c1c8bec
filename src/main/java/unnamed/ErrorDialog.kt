// Dialog telling the user that a part of the screen could not be loaded.
package unnamed

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.dralavia.periodcalendar.R

class ErrorDialog(val activity: Activity) {
    fun show(where: String) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.error_dialog_title)
            .setMessage(activity.getString(R.string.error_dialog_message, where))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
