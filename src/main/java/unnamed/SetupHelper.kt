// Setup defaults and the end of the setup: first-run settings and the saved "setup done" state.
package unnamed

import android.content.Context
import app.remoteconfig.SettingsUtils

object SetupHelper {
    /** Fills the settings the setup does not ask for with their defaults. */
    @JvmStatic
    fun applyDefaults(context: Context) {
        val prefs = SettingsUtils.getPreferences(context)
        val editor = prefs.edit()
        if (!prefs.contains("cycle_length")) editor.putInt("cycle_length", 28)
        if (!prefs.contains("menses_length")) editor.putInt("menses_length", 3)
        editor.apply()
    }

    /** Marks the setup as done: the user is no longer new and the first-run state is settled. */
    @JvmStatic
    fun saveSetup(context: Context) {
        val prefs = SettingsUtils.getPreferences(context)
        val editor = prefs.edit().putBoolean("is_new_user", false)
        if (prefs.getInt("entry_state", -1) == -1) editor.putInt("entry_state", 1)
        editor.putBoolean("new_user_guide_finished", true).putBoolean("in_new_user_guide", false)
        editor.apply()
    }
}
