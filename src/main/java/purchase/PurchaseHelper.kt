// The remove-ads purchase of the old settings page through the billing stand-in: checks the purchase (unpaid) and opens the offer.
package purchase

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import com.dralavia.periodcalendar.newui.ui.pay.PayActivity
import unnamed.AppUtils

class PurchaseHelper {
    companion object {
        /** Posts whether ads are removed (a purchase was made). */
        @JvmStatic
        fun checkPurchase(context: Context, state: MutableLiveData<Boolean>) {
            state.postValue(AppUtils.isPremium(context))
        }

        /** Opens the remove-ads offer; the answer comes back through the state. */
        @JvmStatic
        fun openGuide(activity: Activity, source: Int, state: MutableLiveData<Boolean>) {
            activity.startActivity(Intent(activity, PayActivity::class.java).putExtra("from", source))
            checkPurchase(activity, state)
        }
    }
}
