// Result of the Google Drive import screens (request 40001), handed to cloud.DriveLogin.
package unnamed

import android.content.Intent
import cloud.DriveLogin

class ExtraResultHandler private constructor() {
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?, fromSync: Boolean) {
        DriveLogin.getInstance().onActivityResult(requestCode, resultCode, data, fromSync)
    }

    companion object {
        private val handler = ExtraResultHandler()

        @JvmStatic
        fun getInstance(): ExtraResultHandler = handler
    }
}
