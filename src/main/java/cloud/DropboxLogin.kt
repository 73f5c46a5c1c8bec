// Import of a backup from Dropbox: link the account, list the backups, download the picked one (app.restore.DropboxRestoreTask), one shared instance.
package cloud

import android.app.Activity
import android.content.Intent
import app.restore.DropboxRestoreTask
import app.restore.RestoreCallback
import app.restore.RestoreStepListener

class DropboxLogin private constructor() : DropboxRestoreTask() {
    /** Told when the backup list is shown and a file is picked. */
    var loginListener: RestoreStepListener? = null

    fun importData(activity: Activity, callback: RestoreCallback) {
        startLogin(activity, callback)
    }

    /** Finishes a Dropbox link the user started in the browser. */
    fun onResume() {
        resumeLogin()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, fromSync: Boolean) {
        onFileChosen(requestCode, resultCode, data)
    }

    companion object {
        private var instance: DropboxLogin? = null

        @JvmStatic
        fun getInstance(): DropboxLogin = instance ?: DropboxLogin().also { instance = it }
    }
}
