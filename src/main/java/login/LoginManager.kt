// The cloud account of the settings list: signed-in state, name and mail, and reloading the profile picture.
package login

import android.app.Activity
import android.content.Context
import app.auth.CloudSyncManager
import app.auth.UserSession

object LoginManager {
    @JvmStatic fun init() {}
    @JvmStatic fun isLoggedIn(context: Context): Boolean = CloudSyncManager.getInstance().isLoggedIn(context)
    @JvmStatic fun getDisplayName(context: Context): String = UserSession.getInstance().getUserName(context) ?: ""
    @JvmStatic fun getEmail(context: Context): String = CloudSyncManager.getInstance().getEmail(context) ?: ""
    @JvmStatic fun refreshProfile(activity: Activity, callback: UserSession.AvatarCallback) =
        UserSession.getInstance().loadAvatar(activity, callback)
    /** Nothing to prepare before the partner sign-in: the account state is read when needed. */
    @JvmStatic fun prepare(activity: Activity) {}
}
