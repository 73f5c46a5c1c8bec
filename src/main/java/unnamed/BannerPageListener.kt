// Keeps the paywall's page indicator on the banner page shown.
package unnamed

import androidx.viewpager2.widget.ViewPager2
import com.dralavia.periodcalendar.newui.ui.pay.PayActivity
import com.dralavia.periodcalendar.widgets.bannervp2.BannerViewPager
import com.dralavia.periodcalendar.widgets.indicatorvp2.IndicatorView

class BannerPageListener(
    private val indicator: IndicatorView,
    private val activity: PayActivity,
    private val banner: BannerViewPager
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        indicator.onPageSelected(banner.getRealPosition(position))
    }
}
