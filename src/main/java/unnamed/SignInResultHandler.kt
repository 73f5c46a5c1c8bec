// Result of the file chooser of a cloud-file import (request 20001), handed to cloud.CloudLogin.
package unnamed

import android.content.Intent
import cloud.CloudLogin

class SignInResultHandler private constructor() {
    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?, fromSync: Boolean) {
        CloudLogin.getInstance().onActivityResult(requestCode, resultCode, data, fromSync)
    }

    companion object {
        private val handler = SignInResultHandler()

        @JvmStatic
        fun getInstance(): SignInResultHandler = handler
    }
}
