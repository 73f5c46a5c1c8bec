// Cloud-sync and partner settings the sync page reads: partner role, auto sync, push token, pending bind, avatar version.
package prefs

import android.content.Context
import android.content.SharedPreferences
import app.remoteconfig.SettingsUtils
import unnamed.AppHelper
import unnamed.AppUtils

object SyncUtil {
    private fun prefs(context: Context): SharedPreferences = SettingsUtils.getPreferences(context)

    @JvmStatic
    fun getPartnerRole(context: Context): String = AppHelper.getPartnerRole(context)

    /** The user shares her data with a partner (roles A, A1, A2). */
    @JvmStatic
    fun isPartnerOwner(context: Context): Boolean = getPartnerRole(context).startsWith("A")

    /** The user views a partner's data (role B). */
    @JvmStatic
    fun isPartnerViewer(context: Context): Boolean = getPartnerRole(context) == "B"

    /** Cloud changes are merged in when syncing while auto backup (which syncs too, AutoBackupService) is on. */
    @JvmStatic
    fun isAutoSync(context: Context, def: Boolean): Boolean = app.core.AppData.getAutoBackupMode(if (def) 0 else -1, context) > -1

    @JvmStatic
    fun savePushToken(context: Context, token: String) {
        AppUtils.getPartnerPrefs(context)?.edit()?.putString("push_token", token)?.apply()
    }

    @JvmStatic
    fun hasPendingBind(context: Context, def: Boolean): Boolean =
        AppUtils.getPartnerPrefs(context)?.getBoolean("pending_bind", def) ?: def

    @JvmStatic
    fun clearPendingBind(context: Context) {
        AppUtils.getPartnerPrefs(context)?.edit()?.remove("pending_bind")?.apply()
    }

    /** The sign-out row of the account card is offered (off while a partner link must stay signed in). */
    @JvmStatic
    fun shouldShowLogout(context: Context, def: Boolean): Boolean =
        !isPartnerOwner(context) && !isPartnerViewer(context) || prefs(context).getBoolean("show_logout", def)

    /** Changes when the account photo changes, so the cached avatar is loaded again. */
    @JvmStatic
    fun getAvatarVersion(context: Context): Long = prefs(context).getLong("avatar_version", 0L)
}
