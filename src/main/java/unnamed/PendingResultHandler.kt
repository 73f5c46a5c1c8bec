// Dropbox import of the account page V2: the backup picked in the list (request 30001) and the Dropbox link finished in the browser (on resume), handed to cloud.DropboxLogin.
package unnamed

import android.content.Intent
import cloud.DropboxLogin

class PendingResultHandler private constructor() {
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?, fromSync: Boolean) {
        DropboxLogin.getInstance().onActivityResult(requestCode, resultCode, data, fromSync)
    }

    fun onResume() {
        DropboxLogin.getInstance().onResume()
    }

    companion object {
        private val handler = PendingResultHandler()

        @JvmStatic
        fun getInstance(): PendingResultHandler = handler
    }
}
