// Whether the user is signed in to the cloud account (Google or web account).
package unnamed

import android.content.Context
import login.GoogleAccountUtil

object LoginHelper {
    @JvmStatic
    fun getInstance(): LoginHelper = this

    @JvmStatic
    fun isSignedIn(context: Context): Boolean = GoogleAccountUtil.isLoggedIn(context)

    // ---- the old-UI sync page ----

    @JvmStatic
    fun isLoggedIn(context: Context): Boolean = GoogleAccountUtil.isLoggedIn(context)

    @JvmStatic
    fun canUseSdkLogin(context: Context): Boolean = GoogleAccountUtil.isSdkLoginAvailable(context)

    @JvmStatic
    fun getEmail(context: Context): String = GoogleAccountUtil.getEmail(context)

    /** The line under the name: the account the data is backed up to. */
    @JvmStatic
    fun getBackupInfo(context: Context): String {
        val name = GoogleAccountUtil.getAccountName(context)
        return if (name.isEmpty()) GoogleAccountUtil.getEmail(context) else name
    }

    @JvmStatic
    fun fetchAvatar(activity: android.app.Activity, callback: app.auth.UserSession.AvatarCallback) =
        GoogleAccountUtil.loadProfile(activity, callback)

    @JvmStatic
    fun signOut(context: Context) {
        GoogleAccountUtil.signOut(context)
        GoogleAccountUtil.clearAccount(context)
    }
}
