// The XML attributes of the page indicator view (see attrs_p9.xml: orientation, gap, slide style, colours, radius, slide mode).
package unnamed

import com.dralavia.periodcalendar.R

object DashViewAttrs {
    @JvmField
    val INDICATOR_VIEW: IntArray = R.styleable.IndicatorView

    /** DashView's attributes (attrs_gh9.xml): 0 length, 1 gap, 2 thickness, 3 orientation, 4 colour. */
    @JvmField
    val STYLEABLE: IntArray = R.styleable.DashView
}
