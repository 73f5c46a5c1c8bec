// Import of a backup file from a cloud storage app through the system file chooser (request 20001), one shared instance (app.restore.LocalRestoreTask).
package cloud

import android.app.Activity
import android.content.Intent
import app.restore.LocalRestoreTask
import app.restore.RestoreStateListener

class CloudLogin private constructor() : LocalRestoreTask() {
    fun importData(activity: Activity, listener: RestoreStateListener) {
        startLocal(activity, listener)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, fromSync: Boolean) {
        onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private var instance: CloudLogin? = null

        @JvmStatic
        fun getInstance(): CloudLogin = instance ?: CloudLogin().also { instance = it }
    }
}
