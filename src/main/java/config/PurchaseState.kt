// Purchase state for the settings list; the billing stand-in answers unpaid unless a purchase was recorded.
package config

import android.content.Context
import app.remoteconfig.SettingsUtils

object PurchaseState {
    @JvmStatic fun isUnlocked(context: Context): Boolean = unnamed.AppUtils.isPremium(context)
    @JvmStatic fun isAdFree(context: Context): Boolean = app.backup2.AdPrefs.isAdsDisabled(context)
    /** The remove-ads purchase is offered while ads show. */
    @JvmStatic fun canRemoveAd(context: Context): Boolean = !isAdFree(context) && !isUnlocked(context)
    @JvmStatic fun setBackupEnabled(context: Context, enabled: Boolean) =
        SettingsUtils.getPreferences(context).edit().putBoolean("backup_enabled", enabled).apply()
}
