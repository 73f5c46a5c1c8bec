// The app's settings preferences (SettingsUtils), under the name the self-care pages use.
package prefs

import android.content.Context
import android.content.SharedPreferences
import app.remoteconfig.SettingsUtils

object PreferenceHelper {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences = SettingsUtils.getPreferences(context)
}
