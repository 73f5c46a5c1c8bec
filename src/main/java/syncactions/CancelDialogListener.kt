// "Cancel" of a dialog on the sync page: closes it.
package syncactions

import android.app.Activity
import android.app.Dialog
import android.view.View

class CancelDialogListener(private val activity: Activity, private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (!activity.isFinishing && dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
