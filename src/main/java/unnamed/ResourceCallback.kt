// Answer of the billing service to the paywall: which plans the account owns. what 8 = check when the page opens, 6 = restore, 4 = purchase.
package unnamed

import android.app.Activity
import android.content.Context
import com.dralavia.periodcalendar.newui.ui.pay.PayActivity

class ResourceCallback(private val what: Int) {

    fun onResult(context: Context, owned: List<String>) {
        val activity = context as? PayActivity ?: return
        activity.pendingPurchase = null
        activity.isPurchasing = false
        if (owned.isNotEmpty()) {
            // The account owns a plan: the paywall has done its job.
            activity.isRestoring = false
            billing.BillingManager.isRestored = true
            activity.setResult(Activity.RESULT_OK)
            ActivityStack.remove(PayActivity::class.java.name)
            activity.finish()
        } else if (what == 6) {
            activity.isRestoring = false
            PayActivity.showNoPurchaseDialog(activity)
        }
    }
}
