// Tap on a paywall banner page: recorded as an event of the paywall's source.
package unnamed

import android.view.View
import com.dralavia.periodcalendar.newui.ui.pay.PayActivity
import com.dralavia.periodcalendar.widgets.bannervp2.BannerViewPager

class BannerListener(private val activity: PayActivity, private val what: Int) : BannerViewPager.OnPageClickListener {

    override fun onPageClick(view: View, position: Int) {
        activity.logIapEvent("banner_click_$position")
    }
}
