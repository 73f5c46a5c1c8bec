// Web sign-in of the sync page (used where Google Play sign-in is unavailable): the cloud account of app.auth.CloudSyncManager.
package login

import android.app.Activity
import android.content.Context
import app.auth.AuthCallback
import app.auth.CloudSyncManager

object FirebaseLoginUtil {
    /** A web sign-in was started and its result not yet reported. */
    private var pending: SignInCallback? = null

    @JvmStatic
    fun getInstance(): FirebaseLoginUtil = this

    @JvmStatic
    fun isLoggedIn(context: Context): Boolean = CloudSyncManager.getInstance().isLoggedIn(context)

    fun login(activity: Activity, callback: SignInCallback) {
        pending = callback
        CloudSyncManager.getInstance().login(activity, object : AuthCallback {
            override fun onSuccess() {
                if (pending === callback) pending = null
                callback.onSuccess()
            }

            override fun onError(errMsg: String?) {
                if (pending === callback) pending = null
                callback.onFailure(errMsg)
            }
        })
    }

    /** On returning to the page: reports a started web sign-in that has completed meanwhile. */
    fun checkLogin(activity: Activity, callback: SignInCallback) {
        if (pending != null && isLoggedIn(activity)) {
            pending = null
            callback.onSuccess()
        }
    }

    fun signOut(context: Context, callback: AuthCallback?) {
        CloudSyncManager.getInstance().logout(context)
        callback?.onSuccess()
    }
}
