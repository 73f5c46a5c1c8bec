// The Drive backup list of the new-UI restore page: the old page's file/revision adapter (FileListAdapter2) under the names the new page uses, type 0 the files, type 1 the revisions of the file at selectId.
package vh

import android.content.Context
import com.dralavia.periodcalendar.adapter.FileListAdapter2
import com.dralavia.periodcalendar.sync.googledrive.ShowFile

class DriveFileAdapter(context: Context, files: ArrayList<ShowFile>, type: Int) : FileListAdapter2(context, files, type, 0) {
    var type: Int
        get() = mode
        set(value) {
            mode = value
        }

    var selectId: Int
        get() = selectedGroup
        set(value) {
            selectedGroup = value
        }
}
