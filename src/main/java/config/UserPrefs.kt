// The signed-in user's settings as the settings list reads them ("PC" preferences).
package config

import android.content.Context
import app.remoteconfig.SettingsUtils

object UserPrefs {
    @JvmStatic fun getUserId(context: Context): Int = SettingsUtils.getCurrentUid(context)
    @JvmStatic fun getLanguageIndex(context: Context): Int = SettingsUtils.getLanguageIndex(context)
    /** Data changed elsewhere (sync, another account): the periods are read again. */
    @JvmStatic fun reloadData(context: Context) = app.core.DateUtils.reloadCache(context)
    @JvmStatic fun isPregnant(context: Context): Boolean = SettingsUtils.isPregnant(context)
    /** Year of birth, 0 when not set. */
    @JvmStatic fun getBirthYear(context: Context): Int = SettingsUtils.getPreferences(context).getInt("birth_year", 0)
    @JvmStatic fun getPetId(context: Context): Int = SettingsUtils.getSelectedPet(context)
    @JvmStatic fun isForumEnabled(context: Context): Boolean = SettingsUtils.isBbsEnabled(context)
    /** Auto backup as the settings list shows it: 0 daily, 1 weekly, 2 monthly, 3 off (AppData's mode, where -1 is off). */
    @JvmStatic fun getBackupType(context: Context): Int = app.core.AppData.getAutoBackupMode(-1, context).let { if (it < 0) 3 else it }
    @JvmStatic fun setBackupType(type: Int, context: Context) = app.core.AppData.setAutoBackupMode(if (type == 3) -1 else type, context)
}
