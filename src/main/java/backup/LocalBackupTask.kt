// Backup to a file the user picks (system document picker, request 1011), one shared instance (LocalFileBackup).
package backup

import android.app.Activity
import android.content.Intent

class LocalBackupTask private constructor() : LocalFileBackup() {
    var listener: BackupResultListener? = null
        set(value) {
            field = value
            listenWith(value)
        }

    fun start(manual: Boolean, activity: Activity) {
        createBackupDocument(activity)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?, fromSync: Boolean) {
        onActivityResult(activity, requestCode, resultCode, data)
    }

    companion object {
        private val task = LocalBackupTask()

        @JvmStatic
        fun getInstance(): LocalBackupTask = task
    }
}
