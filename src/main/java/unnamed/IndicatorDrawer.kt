// Draws a page indicator: one rounded slider or dot per page, the selected one in its own width and colour.
package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

class IndicatorDrawer(options: IndicatorOptions) {

    val mIDrawer = SliderDrawer(options)

    fun draw(canvas: Canvas) {
        mIDrawer.draw(canvas)
    }

    fun updateOptions(options: IndicatorOptions) {
        mIDrawer.options = options
    }

    class MeasureResult {
        var width = 0
        var height = 0
    }

    class SliderDrawer(var options: IndicatorOptions) {
        val size = MeasureResult()
        var maxSize = 0f
        var minSize = 0f
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val rect = RectF()

        /** Size across the row of sliders: the slider height, or the largest dot. */
        fun measureOther(): Int {
            val height = if (options.sliderHeight > 0) options.sliderHeight else maxSize
            return height.toInt() + 6
        }

        fun draw(canvas: Canvas) {
            val count = options.count
            if (count <= 1) {
                return
            }
            var left = 3f
            for (i in 0 until count) {
                val selected = i == options.currentPosition
                val width = if (selected) options.selectedSize else options.normalSize
                val height = if (options.sliderHeight > 0) options.sliderHeight.toFloat() else width.toFloat()
                val top = (measureOther() - height) / 2f
                paint.color = if (selected) options.selectedColor else options.normalColor
                rect.set(left, top, left + width, top + height)
                val radius = height / 2f
                canvas.drawRoundRect(rect, radius, radius, paint)
                left += width + options.gap
            }
        }
    }
}
