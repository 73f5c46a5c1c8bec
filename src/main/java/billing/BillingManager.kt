// Stand-in for the store's remove-ads purchase: no store is reachable, so no price is known and no purchase completes (the state stays unpaid).
package billing

import android.app.Activity
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import com.dralavia.periodcalendar.R

object BillingManager {
    /** A restore found a plan the account owns (set by the paywall's billing answer). */
    @JvmField
    var isRestored = false

    @JvmStatic
    fun getRemoveAdPrice(): String = ""

    @JvmStatic
    fun purchaseRemoveAd(activity: Activity, result: MutableLiveData<Boolean>, source: String) {
        Toast.makeText(activity, R.string.purchase_unavailable, Toast.LENGTH_LONG).show()
    }
}
