// Import of a backup from Google Drive (app.restore.GoogleDriveRestoreTask), one shared instance.
package cloud

import android.content.Intent
import app.restore.GoogleDriveRestoreTask

class DriveLogin private constructor() : GoogleDriveRestoreTask() {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, fromSync: Boolean) {
        onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private var instance: DriveLogin? = null

        @JvmStatic
        fun getInstance(): DriveLogin = instance ?: DriveLogin().also { instance = it }
    }
}
