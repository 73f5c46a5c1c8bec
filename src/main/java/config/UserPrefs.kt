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
    /** Where backups go: 0 the phone, 1 Google Drive, 2 Dropbox, 3 none. */
    @JvmStatic fun getBackupType(context: Context): Int = SettingsUtils.getPreferences(context).getInt("backup_type", 0)
    @JvmStatic fun setBackupType(type: Int, context: Context) = SettingsUtils.getPreferences(context).edit().putInt("backup_type", type).apply()
}
