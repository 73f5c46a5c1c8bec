// The Google sign-in state of the settings list.
package login

import android.content.Context
import app.auth.UserSession

object GoogleLogin {
    @JvmStatic fun init() {}
    @JvmStatic fun isSignedIn(context: Context): Boolean = UserSession.getInstance().isSignedIn(context)
    @JvmStatic fun getPhotoUrl(context: Context): String = UserSession.getInstance().getPhotoUrl(context) ?: ""
}
