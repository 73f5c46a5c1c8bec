// The signed-in cloud account as the sync page shows it: signed in or not, display name and photo.
package account

import android.content.Context
import app.auth.UserSession

object SignedInAccount {
    @JvmStatic
    fun isLoggedIn(context: Context): Boolean = UserSession.getInstance().isSignedIn(context)

    @JvmStatic
    fun getDisplayName(context: Context): String = UserSession.getInstance().getUserName(context) ?: ""

    @JvmStatic
    fun getPhotoUrl(context: Context): String = UserSession.getInstance().getPhotoUrl(context) ?: ""
}
