// Change flags that a sync or account switch leaves for the settings list, and the partner link state.
package config

import android.content.Context
import app.remoteconfig.SettingsUtils

object SyncUtil {
    private fun prefs(context: Context) = SettingsUtils.getPreferences(context)
    @JvmStatic fun isUserChanged(context: Context): Boolean = prefs(context).getBoolean("user_changed", false)
    @JvmStatic fun clearUserChanged(context: Context) = prefs(context).edit().putBoolean("user_changed", false).apply()
    @JvmStatic fun isDataChanged(context: Context): Boolean = prefs(context).getBoolean("data_changed", false)
    @JvmStatic fun clearDataChanged(context: Context) = prefs(context).edit().putBoolean("data_changed", false).apply()
    /** Linked to a partner (the "Partner" preferences hold the role once bound). */
    @JvmStatic fun isPartnerLinked(context: Context, default: Boolean): Boolean =
        !(unnamed.AppUtils.getPartnerPrefs(context)?.getString("partner_role", "").isNullOrEmpty())
    @JvmStatic fun isPartnerLinkPaused(context: Context, default: Boolean): Boolean =
        unnamed.AppUtils.getPartnerPrefs(context)?.getBoolean("partner_paused", default) ?: default
}
