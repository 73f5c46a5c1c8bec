/*
 * Sizes itself to the platform's status_bar_height dimension, ignoring the height spec, and takes
 * whatever width the parent's spec offers.
 */
package com.dralavia.periodcalendar.utils.statusbar

import android.content.Context
import android.util.AttributeSet
import android.view.View

class StatusBarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val statusBarHeight: Int
    init {
        context.resources.let { resources ->
            val identifier = resources.getIdentifier("status_bar_height", "dimen", "android")
            // Falls back to 0 when the platform has no such resource, so the view then collapses.
            statusBarHeight = if (identifier > 0) resources.getDimensionPixelSize(identifier) else 0
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), statusBarHeight)
    }
}
