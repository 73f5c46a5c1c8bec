// The XML attributes of the page indicator view (see attrs_p9.xml: orientation, gap, slide style, colours, radius, slide mode).
package unnamed

import com.dralavia.periodcalendar.R

object DashViewAttrs {
    @JvmField
    val INDICATOR_VIEW: IntArray = R.styleable.IndicatorView
}
