// Choosing a plan card on the paywall (0 monthly, 1 yearly): marks it selected and remembers the previous choice.
package unnamed

import android.view.View
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.pay.PayActivity

class PlanClickListener(private val activity: PayActivity, private val price: String, private val index: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        activity.lastPlanIndex = activity.selectedPlanIndex
        activity.selectedPlanIndex = index
        activity.findViewById<View>(R.id.cl_monthly)?.isSelected = index == 0
        activity.findViewById<View>(R.id.cl_yearly)?.isSelected = index == 1
        activity.logIapEvent("plan_${index}_$price")
    }
}
