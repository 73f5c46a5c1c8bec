// Drops the stored settings of a deleted cloud account (signed-in flag, session token, avatar version).
package util

import android.content.Context
import app.remoteconfig.SettingsUtils

object PrefsHelper {
    @JvmStatic
    fun clear(context: Context) {
        SettingsUtils.getPreferences(context).edit()
            .remove("is_logged_in")
            .remove("session_token")
            .remove("avatar_version")
            .remove("show_logout")
            .apply()
    }
}
