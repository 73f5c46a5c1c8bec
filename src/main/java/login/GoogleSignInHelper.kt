// Google sign-in of the sync page: runs app.auth.GoogleAuthManager and reports to a SignInCallback.
package login

import android.app.Activity
import android.content.Intent
import app.auth.AuthCallback
import app.auth.GoogleAuthManager

class GoogleSignInHelper {
    private var manager = GoogleAuthManager()

    /** Signs the Google client out so the account chooser shows again. */
    fun reset(activity: Activity) {
        manager.signOut2(activity)
        manager = GoogleAuthManager()
    }

    fun signIn(activity: Activity, callback: SignInCallback) {
        manager.signIn(activity, object : AuthCallback {
            override fun onSuccess() = callback.onSuccess()
            override fun onError(errMsg: String?) = callback.onFailure(errMsg)
        })
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        manager.onActivityResult(activity, requestCode, resultCode, data)
    }
}
