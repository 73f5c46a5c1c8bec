// Pet unlocking of the theme page: the free unlock chances and the stored pet setting.
package prefs

import android.content.Context
import app.remoteconfig.SettingsUtils

object PermissionPrefs {
    @JvmStatic
    fun getUnlockChances(context: Context): Int = SettingsUtils.getPreferences(context).getInt("pet_unlock_chances", 1)

    /** One free unlock is used (never below 0). */
    @JvmStatic
    fun useUnlockChance(context: Context) {
        val left = (getUnlockChances(context) - 1).coerceAtLeast(0)
        SettingsUtils.getPreferences(context).edit().putInt("pet_unlock_chances", left).apply()
    }

    @JvmStatic
    fun savePetSetting(setting: String, context: Context) {
        SettingsUtils.getPreferences(context).edit().putString("pet_setting", setting).apply()
    }
}
