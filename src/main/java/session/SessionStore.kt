// The push token of the signed-in session.
package session

import android.content.Context
import app.remoteconfig.SettingsUtils

object SessionStore {
    @JvmStatic
    fun saveToken(context: Context, token: String) =
        SettingsUtils.getPreferences(context).edit().putString("session_token", token).apply()
}
