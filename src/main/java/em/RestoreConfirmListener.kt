// Confirmed restore of a Drive backup revision on the new-UI list page: returns the file id and revision id to the restore task, as the old list page does.
package em

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import com.dralavia.periodcalendar.newui.ui.setting.account.sync.DriveFileListActivity

class RestoreConfirmListener(
    private val activity: DriveFileListActivity,
    private val fileIndex: Int,
    private val revisionIndex: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val file = activity.fileList[fileIndex]
        val data = Intent()
            .putExtra("fileId", file.fileId)
            .putExtra("revisionId", file.revisions[revisionIndex]["id"])
        activity.setResult(Activity.RESULT_OK, data)
        dialog.dismiss()
        activity.finish()
    }
}
