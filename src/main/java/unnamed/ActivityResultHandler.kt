// Result of the "back up to a file" document picker (request 1011), handed to backup.LocalBackupTask.
package unnamed

import android.app.Activity
import android.content.Intent
import backup.LocalBackupTask

class ActivityResultHandler private constructor() {
    fun handleResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?, fromSync: Boolean) {
        LocalBackupTask.getInstance().onActivityResult(activity, requestCode, resultCode, data, fromSync)
    }

    companion object {
        private val handler = ActivityResultHandler()

        @JvmStatic
        fun getInstance(): ActivityResultHandler = handler
    }
}
