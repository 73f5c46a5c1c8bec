// App-wide switches of the account page: debug build, restore done.
package unnamed

import android.content.Context
import com.dralavia.periodcalendar.base.BaseApp

object PrefsProvider {
    @JvmStatic
    fun isDebug(context: Context): Boolean = BaseApp.isDebug

    @JvmStatic
    fun setRestoreDone(context: Context, done: Boolean) = prefs.LoginPrefs.setRestoreDone(context, done)

    @JvmStatic
    fun setLoginState(context: Context, loggedIn: Boolean) = prefs.LoginPrefs.setLoggedIn(context, loggedIn)

    @JvmStatic
    fun setRestored(context: Context, restored: Boolean) = prefs.LoginPrefs.setRestoreDone(context, restored)
}
