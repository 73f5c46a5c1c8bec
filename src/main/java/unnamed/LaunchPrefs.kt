// Start-up preferences: new-user guide state, open-ad counters, the last "lifetime" log day.
package unnamed

import android.content.Context
import android.content.SharedPreferences

object LaunchPrefs {
    @JvmStatic
    fun getPrefs(context: Context): SharedPreferences? = context.getSharedPreferences("PC", Context.MODE_PRIVATE)

    /** The new-user guide is open and not yet finished. */
    @JvmStatic
    fun isInGuide(context: Context): Boolean = getPrefs(context)?.getBoolean("in_new_user_guide", false) == true

    @JvmStatic
    fun hasFinishedGuide(context: Context): Boolean = getPrefs(context)?.getBoolean("new_user_guide_finished", false) == true

    @JvmStatic
    fun getOpenAdShowCount(context: Context): Int = getPrefs(context)?.getInt("open_ad_show_count", 0) ?: 0

    @JvmStatic
    fun setSplashAdState(state: Int, context: Context) {
        getPrefs(context)?.edit()?.putInt("splash_ad_state", state)?.apply()
    }

    /** The app lifetime (days) the new-UI base last logged. */
    @JvmStatic
    fun getLastLifetime(context: Context): Int = getPrefs(context)?.getInt("last_lifetime", -1) ?: -1

    @JvmStatic
    fun setLastLifetime(context: Context, lifetime: Int) {
        getPrefs(context)?.edit()?.putInt("last_lifetime", lifetime)?.apply()
    }

    @JvmStatic
    fun getLifetimeDate(context: Context): Long = getPrefs(context)?.getLong("lifetime_date", -1L) ?: -1L

    @JvmStatic
    fun setLifetimeDate(context: Context, day: Long) {
        getPrefs(context)?.edit()?.putLong("lifetime_date", day)?.apply()
    }
}
