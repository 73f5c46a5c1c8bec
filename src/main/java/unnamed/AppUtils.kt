// App state helpers: premium, partner mode, app preferences, pets config, coroutine launch.
package unnamed

import android.content.Context
import android.content.SharedPreferences
import billing.PurchaseManager
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object AppUtils {

    @JvmStatic
    fun getAppPrefs(context: Context): SharedPreferences? = context.getSharedPreferences("PC", Context.MODE_PRIVATE)

    @JvmStatic
    fun getPartnerPrefs(context: Context): SharedPreferences? = context.getSharedPreferences("Partner", Context.MODE_PRIVATE)

    /** Paid state from the billing service; the stand-in always answers unpaid. */
    @JvmStatic
    fun isPremium(context: Context): Boolean = PurchaseManager.instance.isPurchased("remove_ads")

    /** Partner mode shows the partner's data instead of the user's own. */
    @JvmStatic
    fun isPartnerMode(context: Context): Boolean = getPartnerPrefs(context)?.getBoolean("partner_mode", false) == true

    @JvmStatic
    fun isPartnerAccount(context: Context): Boolean = getPartnerPrefs(context)?.getBoolean("partner_account", false) == true

    @JvmStatic
    fun isPartnerConnected(context: Context): Boolean = !getPartnerPrefs(context)?.getString("partner_role", "").isNullOrEmpty()

    @JvmStatic
    fun setPartnerNotificationState(context: Context, on: Boolean) {
        getPartnerPrefs(context)?.edit()?.putBoolean("partner_notification_on", on)?.apply()
    }

    @JvmStatic
    fun setPartnerUploadSyncStatus(context: Context, status: String) {
        getPartnerPrefs(context)?.edit()?.putString("partner_upload_sync_status", status)?.apply()
    }

    /** Whether the partner databases and preference files were already renamed; marks it done. */
    @JvmStatic
    fun isPartnerDbMigrated(context: Context, default: Boolean): Boolean {
        val prefs = getPartnerPrefs(context) ?: return default
        val done = prefs.getBoolean("partner_db_migrated", default)
        if (!done) {
            prefs.edit().putBoolean("partner_db_migrated", true).apply()
        }
        return done
    }

    @JvmStatic
    fun getPetsConfig(context: Context): String? = getAppPrefs(context)?.getString("pets_config", "")

    /** First run of this installation: the new-user page has not been finished yet. */
    @JvmStatic
    fun isNewInstall(context: Context): Boolean = getAppPrefs(context)?.contains("is_new_user") != true

    /** Marks the consent answers as applied for this start. */
    @JvmStatic
    fun applyGdpr(context: Context) {
        getAppPrefs(context)?.edit()?.putLong("gdpr_applied_time", System.currentTimeMillis())?.apply()
    }

    /** Runs a task in the scope, on the given dispatcher or the scope's own. */
    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, start: Any?, task: Runnable, mask: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext) { task.run() }

    /** Users in the US get the extra privacy row (state privacy choices). */
    @JvmStatic
    fun needsExtraPrivacyInfo(context: Context): Boolean =
        context.resources.configuration.locale.country.equals("US", ignoreCase = true)
}
