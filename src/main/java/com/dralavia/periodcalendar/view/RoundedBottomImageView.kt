/*
 * Clips the image to a shape rebuilt on every size change. The shape has a straight top and sides
 * and a bottom edge that is a downward-bowing quadratic curve.
 */
package com.dralavia.periodcalendar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.utils.widget.ImageFilterView
import unnamed.CollectionUtils

class RoundedBottomImageView : ImageFilterView {
    private val path = Path()
    private val rect = RectF()

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onDraw(canvas: Canvas) {
        path?.let { canvas.clipPath(it) }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val width = w.toFloat()
        val height = h.toFloat()

        rect.set(0f, 0f, width, height)
        path?.reset()
        val radius = context.run {
            CollectionUtils.dpToPx(this, 21f)
        }
        path?.moveTo(0f, 0f)
        path?.lineTo(0f, height - radius)
        // The curve runs from (0, h - r) through the control point (w/2, h + r) to (w, h - r). Its
        // midpoint is 0.25(h - r) + 0.5(h + r) + 0.25(h - r) = h, so the bottom center touches the
        // view's bottom edge.
        path?.quadTo(width / 2, height + radius, width, height - radius)
        path?.lineTo(width, 0f)
        path?.close()
    }
}
