// Progress dialog shown while data is restored.
package unnamed

import android.app.Activity
import android.app.ProgressDialog

@Suppress("DEPRECATION")
class LoadingDialog(activity: Activity, val style: Int) : ProgressDialog(activity) {
    companion object {
        /** A shown wait dialog with the message. */
        @JvmStatic
        fun create(activity: Activity, message: String): LoadingDialog {
            val dialog = LoadingDialog(activity, 0)
            dialog.setMessage(message)
            dialog.setCancelable(false)
            dialog.show()
            return dialog
        }
    }
}
