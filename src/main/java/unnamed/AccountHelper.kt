// The cloud account of the user: signed-in state, sign-out, restricted accounts.
package unnamed

import android.content.Context
import com.google.firebase.auth.FirebaseAuth

object AccountHelper {

    /** The account session; refresh re-reads the signed-in user. */
    @JvmField
    val session = Session()

    class Session {
        var signedIn = false
            private set

        fun refresh() {
            signedIn = try {
                FirebaseAuth.getInstance().currentUser != null
            } catch (e: Exception) {
                false
            }
        }
    }

    @JvmStatic
    fun getInstance(): AccountHelper = this

    @JvmStatic
    fun isSignedIn(context: Context): Boolean {
        session.refresh()
        return session.signedIn
    }

    @JvmStatic
    fun hasFirebaseAccount(context: Context): Boolean = isSignedIn(context)

    /** An account under the minimum age, which may not use backups and partner sharing. */
    @JvmStatic
    fun isRestricted(context: Context): Boolean =
        UserPrefs.prefs(context).getBoolean("account_restricted", false)

    @JvmStatic
    fun signOut(context: Context) {
        try {
            FirebaseAuth.getInstance().signOut()
        } catch (e: Exception) {
            AppLog.error("signOut: $e")
        }
        session.refresh()
    }
}
