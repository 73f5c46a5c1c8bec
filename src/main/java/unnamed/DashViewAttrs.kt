// The XML attributes of the page indicator view (see attrs_indicator_view.xml: orientation, gap, slide style, colours, radius, slide mode).
package unnamed

import com.dralavia.periodcalendar.R

object DashViewAttrs {
    @JvmField
    val INDICATOR_VIEW: IntArray = R.styleable.IndicatorView

    /** DashView's attributes (attrs_dash_view.xml): 0 length, 1 gap, 2 thickness, 3 orientation, 4 colour. */
    @JvmField
    val STYLEABLE: IntArray = R.styleable.DashView
}
