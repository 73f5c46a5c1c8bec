// Clicks on the paywall: 1 close, 2 and 3 the audit trial texts, 4 the trial button, 5 the upgrade button (these buy the chosen plan), 6 restore.
package unnamed

import android.view.View
import com.dralavia.periodcalendar.newui.ui.pay.PayActivity

class PayClickListener(private val activity: PayActivity, private val what: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (what) {
            1 -> activity.onBackPressedCompat()
            2, 3, 4, 5 -> {
                if (activity.isPurchasing) return
                val sku = if (activity.selectedPlanIndex == 0) ResourceUtil.SKU_MONTHLY else ResourceUtil.SKU_YEARLY
                activity.isPurchasing = true
                activity.pendingPurchase = PendingPurchase(sku)
                activity.logIapEvent("click_${activity.payFrom}_$what")
                ResourceUtil.purchase(activity, sku, ResourceCallback(4))
            }
            6 -> {
                if (activity.isRestoring) return
                activity.isRestoring = true
                ResourceUtil.queryPurchases(activity, null, ResourceCallback(6))
            }
        }
    }
}
