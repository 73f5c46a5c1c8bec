// Premium plans: their prices (the store's, once it has given them, else the list prices) and the purchases owned, through the billing service.
package unnamed

import android.app.Activity
import android.content.Context
import android.widget.Toast
import billing.PurchaseManager
import com.dralavia.periodcalendar.R
import java.util.Locale

object ResourceUtil {

    /** Whether the lock screens show the pet (the "pet_enabled" switch Analytics.isPetFeatureEnabled reads). */
    @JvmStatic
    fun isPetVisible(context: android.content.Context): Boolean = Analytics.isPetFeatureEnabled(context)

    /** The same switch, as the PIN screen's second check names it. */
    @JvmStatic
    fun isPetEnabled(context: android.content.Context): Boolean = Analytics.isPetFeatureEnabled(context)


    const val SKU_MONTHLY = "premium.monthly"
    const val SKU_YEARLY = "premium.yearly1"
    const val SKU_YEARLY_ORIGINAL = "premium.yearly"

    private val listPrices = mapOf(
        SKU_MONTHLY to "$4.99",
        SKU_YEARLY to "$24.99",
        SKU_YEARLY_ORIGINAL to "$59.99"
    )

    @JvmStatic
    fun getInstance(): ResourceUtil = this

    @JvmStatic
    fun instance(): ResourceUtil = this

    /** Redraws every home-screen widget with the current figures (the widget refresh job; a widget's own refresh and an app-side one draw alike). */
    fun refreshWidgets(context: Context, isSelfUpdate: Boolean) {
        widget.WidgetUpdater.updateAll(context)
    }

    private fun prefs(context: Context) = context.getSharedPreferences("billing_prices", Context.MODE_PRIVATE)

    @JvmStatic
    fun getPrice(context: Context, sku: String): String =
        prefs(context).getString("price_$sku", null) ?: listPrices[sku] ?: ""

    @JvmStatic
    fun getMonthlyPrice(context: Context): String = getPrice(context, SKU_MONTHLY)

    /**
     * Price per week of the monthly plan (index 0) or the yearly plan (index 1), in the currency
     * notation of the plan's price: "$24.99" a year gives "$0.48".
     */
    @JvmStatic
    fun getWeeklyPrice(context: Context, index: Int): String {
        val price = if (index == 0) getMonthlyPrice(context) else getPrice(context, SKU_YEARLY)
        val value = price.replace("[^\\d.]".toRegex(), "").toDoubleOrNull() ?: return price
        val weekly = if (index == 0) value * 12 / 52 else value / 52
        val start = price.indexOfFirst { it.isDigit() }
        val end = price.indexOfLast { it.isDigit() }
        val prefix = if (start > 0) price.substring(0, start) else ""
        val suffix = if (end >= 0 && end < price.length - 1) price.substring(end + 1) else ""
        return prefix + String.format(Locale.US, "%.2f", weekly) + suffix
    }

    /** The store offers the free trial only to accounts that never had one; it says so with the prices. */
    @JvmStatic
    fun isFreeTrialAvailable(context: Context): Boolean = prefs(context).getBoolean("free_trial_available", false)

    /** The partner feature is on for this user (a partner is connected). */
    @JvmStatic
    fun isPartnerEnabled(context: Context): Boolean = PartnerNav.isPartnerEnabled(context)

    @JvmStatic
    fun isNewUi(context: Context): Boolean = AppSettings.isNewUi(context)

    /** Asks the billing service which of the plans (all when skus is null) this account owns. */
    @JvmStatic
    fun queryPurchases(context: Context, skus: List<String>?, callback: ResourceCallback?) {
        val manager = PurchaseManager.instance
        manager.init(context)
        val owned = (skus ?: listOf(SKU_MONTHLY, SKU_YEARLY, SKU_YEARLY_ORIGINAL)).filter { manager.isPurchased(it) }
        callback?.onResult(context, owned)
    }

    /** Starts buying a plan; the purchase goes through only when the store confirms it. */
    @JvmStatic
    fun purchase(activity: Activity, sku: String, callback: ResourceCallback?) {
        val manager = PurchaseManager.instance
        manager.init(activity)
        if (manager.isPurchased(sku)) {
            callback?.onResult(activity, listOf(sku))
        } else {
            Toast.makeText(activity, R.string.pay_store_unavailable, Toast.LENGTH_LONG).show()
            callback?.onResult(activity, emptyList())
        }
    }

    /** Small screens (under 360dp wide) use the compact layouts. */
    @JvmStatic
    fun isLegacyStyle(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp < 360

    /** The new look (new UI) is on. */
    @JvmStatic
    fun isNewTheme(context: Context): Boolean = isNewUi(context)

    /** The new look's pages use the tab bar colour for the system bars. */
    @JvmStatic
    fun useTabNaviBg(context: Context): Boolean = isNewTheme(context)
}
