// Base of the page indicator views: holds the indicator options and follows the selected page of a pager.
package com.dralavia.periodcalendar.widgets.indicatorvp2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import unnamed.IndicatorOptions

open class BaseIndicatorView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    View(context, attrs, defStyleAttr) {

    var mIndicatorOptions = IndicatorOptions()

    open fun refreshDrawer() {
        requestLayout()
        invalidate()
    }

    open fun setIndicatorOptions(options: IndicatorOptions) {
        mIndicatorOptions = options
        refreshDrawer()
    }

    /** Applies option changes made since the last draw. */
    fun notifyDataChanged() {
        refreshDrawer()
    }

    fun onPageSelected(position: Int) {
        val count = mIndicatorOptions.count
        mIndicatorOptions.currentPosition = if (count > 0) position % count else 0
        invalidate()
    }
}
