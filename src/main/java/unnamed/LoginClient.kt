// Google sign-in started from the account page V2 (login.GoogleSignInHelper); its activity result is forwarded here.
package unnamed

import android.app.Activity
import android.content.Intent
import login.GoogleSignInHelper
import login.SignInCallback

class LoginClient {
    private val helper = GoogleSignInHelper()

    fun signIn(activity: Activity, callback: SignInCallback) {
        helper.reset(activity)
        helper.signIn(activity, callback)
    }

    fun handleResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        helper.onActivityResult(activity, requestCode, resultCode, data)
    }
}
