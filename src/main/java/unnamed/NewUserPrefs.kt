// Preferences of the new-user setup: how the data was initialised and whether the guide was logged.
package unnamed

import android.content.Context
import android.content.SharedPreferences

object NewUserPrefs {
    @JvmStatic
    fun getPreferences(context: Context): SharedPreferences? = context.getSharedPreferences("PC", Context.MODE_PRIVATE)

    @JvmStatic
    fun getInitType(context: Context): Int = getPreferences(context)?.getInt("new_user_init_type", 0) ?: 0

    @JvmStatic
    fun setInitType(type: Int, context: Context) {
        getPreferences(context)?.edit()?.putInt("new_user_init_type", type)?.apply()
    }

    /** The guide events are sent once; reading marks them as sent. */
    @JvmStatic
    fun isGuideLogged(context: Context): Boolean {
        val prefs = getPreferences(context) ?: return true
        val logged = prefs.getBoolean("new_user_guide_logged", false)
        if (!logged) prefs.edit().putBoolean("new_user_guide_logged", true).apply()
        return logged
    }
}
