// Settings applied after a restore from the new-user restore page: cycle mode, period length, restore type, first-show flag.
package prefs

import android.content.Context
import android.content.SharedPreferences
import app.remoteconfig.SettingsUtils

object RestoreHelper {
    private fun prefs(context: Context): SharedPreferences = SettingsUtils.getPreferences(context)

    @JvmStatic
    fun getCycleMode(context: Context): Int = prefs(context).getInt("restore_cycle_mode", 0)

    @JvmStatic
    fun setCycleMode(mode: Int, context: Context) = prefs(context).edit().putInt("restore_cycle_mode", mode).apply()

    /** -1 when not set. */
    @JvmStatic
    fun getPeriodLength(context: Context): Int = prefs(context).getInt("restore_period_length", -1)

    @JvmStatic
    fun setPeriodLength(context: Context, days: Int) = prefs(context).edit().putInt("restore_period_length", days).apply()

    @JvmStatic
    fun setRestoreType(type: Int, context: Context) = prefs(context).edit().putInt("restore_type", type).apply()

    @JvmStatic
    fun isFirstShow(context: Context): Boolean = !prefs(context).getBoolean("restore_page_shown", false)

    @JvmStatic
    fun markShown(context: Context) = prefs(context).edit().putBoolean("restore_page_shown", true).apply()
}
