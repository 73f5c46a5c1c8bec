// The signed-in cloud account as the new-UI screens show it: sign-in state, name, e-mail and the last backup time.
package account

import android.content.Context
import com.dralavia.periodcalendar.R
import com.google.firebase.auth.FirebaseAuth
import java.text.DateFormat
import java.util.Date
import unnamed.UserPrefs

class GoogleAccount {

    private var auth: FirebaseAuth? = null

    /** Gets the auth service ready before the first sign-in check. */
    fun prepare() {
        if (auth == null) {
            auth = try {
                FirebaseAuth.getInstance()
            } catch (e: Throwable) {
                null
            }
        }
    }

    companion object {
        @JvmField
        val instance = GoogleAccount()

        private fun user() = try {
            instance.prepare()
            instance.auth?.currentUser
        } catch (e: Throwable) {
            null
        }

        @JvmStatic
        fun isSignedIn(context: Context): Boolean = user() != null

        @JvmStatic
        fun name(context: Context): String = user()?.displayName ?: ""

        @JvmStatic
        fun email(context: Context): String = user()?.email ?: ""

        /** "Last sync: <date time>" from the last backup time, or empty when none was made. */
        @JvmStatic
        fun lastSync(context: Context): String {
            val time = UserPrefs.prefs(context).getLong("last_backup_time", 0L)
            if (time <= 0L) return ""
            val text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(time))
            return context.getString(R.string.analysis_last_sync, text)
        }
    }
}
