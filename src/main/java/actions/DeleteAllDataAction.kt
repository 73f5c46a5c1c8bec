// "Delete" in the delete-all-data dialog: every record and setting goes, and the app starts again.
package actions

import android.app.Activity
import android.content.DialogInterface

class DeleteAllDataAction(private val activity: Activity, private val code: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
        app.backup2.AppUtil.resetApp(activity)
    }
}
