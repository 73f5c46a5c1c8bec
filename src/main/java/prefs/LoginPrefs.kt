// Whether the cloud account is signed in on this phone and whether its data has been restored.
package prefs

import android.content.Context
import app.remoteconfig.SettingsUtils

object LoginPrefs {
    @JvmStatic
    fun setLoggedIn(context: Context, loggedIn: Boolean) =
        SettingsUtils.getPreferences(context).edit().putBoolean("is_logged_in", loggedIn).apply()

    @JvmStatic
    fun setRestoreDone(context: Context, done: Boolean) =
        SettingsUtils.getPreferences(context).edit().putBoolean("has_restored", done).apply()
}
