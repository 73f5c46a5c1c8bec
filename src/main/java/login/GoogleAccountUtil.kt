// The signed-in Google/cloud account: name, e-mail, profile photo, sign-out (app.auth.UserSession and CloudSyncManager).
package login

import android.app.Activity
import android.content.Context
import app.auth.CloudSyncManager
import app.auth.UserSession
import com.google.firebase.auth.FirebaseAuth

object GoogleAccountUtil {
    @JvmStatic
    fun getInstance(): GoogleAccountUtil = this

    /** Google Play services are there, so the SDK sign-in can run; otherwise the web sign-in is used. */
    @JvmStatic
    fun isSdkLoginAvailable(context: Context): Boolean = try {
        UserSession.getInstance().isGooglePlayAvailable(context)
    } catch (e: Exception) {
        false
    }

    @JvmStatic
    fun isLoggedIn(context: Context): Boolean = UserSession.getInstance().isSignedIn(context)

    @JvmStatic
    fun getAccountName(context: Context): String = UserSession.getInstance().getUserName(context) ?: ""

    @JvmStatic
    fun getEmail(context: Context): String {
        val user = FirebaseAuth.getInstance().currentUser
        val email = user?.email
        if (!email.isNullOrEmpty()) return email
        return if (CloudSyncManager.getInstance().isLoggedIn(context)) CloudSyncManager.getInstance().getEmail(context) ?: "" else ""
    }

    @JvmStatic
    fun signOut(context: Context) {
        UserSession.getInstance().signOut(context)
    }

    /** Drops the stored account of the signed-out user. */
    @JvmStatic
    fun clearAccount(context: Context) {
        app.remoteconfig.AppSettings.setUserId(context, "")
    }

    @JvmStatic
    fun loadProfile(activity: Activity, callback: UserSession.AvatarCallback) {
        UserSession.getInstance().loadAvatar(activity, callback)
    }
}
