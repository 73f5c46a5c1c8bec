/*
 * Draws an upper-case "today" label across one calendar cell whose edges are given in this view's
 * coordinates. The paint, text and its measured width are fixed at construction, so onDraw only
 * picks an x position and a vertically centred baseline. It centres the label unless the label is
 * too wide for the padded cell and a position is configured.
 */
package com.dralavia.periodcalendar.period.model

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.view.View

import com.dralavia.periodcalendar.R

import unnamed.BaseActivity
import unnamed.CollectionUtils
import unnamed.TodayLabelConfig
import unnamed.TypefaceUtils

/**
 * Optional "Today" label drawn over the current-day cell.
 *
 * Nothing is drawn when [enabled] is false.
 */
class TodayView(
    context: BaseActivity,
    private val enabled: Boolean,
    /** Cell's left edge x in this view's coord system. */
    private val left: Float,
    /** Cell's right edge x in this view's coord system. */
    private val right: Float,
    private val config: TodayLabelConfig?,
) : View(context) {

    /**
     * Uses a medium sans-serif face on API 28 and above and falls back to the default bold face on
     * older releases.
     */
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
        color = context.resources.getColor(R.color.card_text_2)
        textSize = context.resources.getDimensionPixelSize(R.dimen.sp_13).toFloat()
        typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            TypefaceUtils.medium(Typeface.create("sans-serif-medium", Typeface.NORMAL))
        } else {
            Typeface.DEFAULT_BOLD
        }
    }

    private val text: String = context.getString(R.string.log_today_label).uppercase()
    /**
     * Measured once with the finished paint; a later change to the paint's size or typeface would
     * not update this width.
     */
    private val textWidth: Float = paint.measureText(text)
    /**
     * Horizontal padding from dpToPx(5f), used on each side of the cell.
     */
    private val horizontalPadding: Float = CollectionUtils.dpToPx(context, 5f)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!enabled) return

        val pref = config?.position
        val cellWidth = right - left

        // The label does not fit between the paddings on both sides of the cell.
        val textWiderThanCell = textWidth > cellWidth - 2f * horizontalPadding

        // A centred start is left plus half the spare width; for example, with left 100, right 160
        // and textWidth 40, the label starts at 110.
        var textStartX = when {
            // Text fits within cell or no position given → center
            !textWiderThanCell || pref == null -> {
                left + (cellWidth - textWidth) / 2f
            }
            // Position 0 puts the label at horizontalPadding from the view's own origin, not from
            // left.
            pref == 0 -> horizontalPadding
            // Position 6 right-aligns the label so it ends horizontalPadding inside right.
            pref == 6 -> right - textWidth - horizontalPadding
            else -> left + (cellWidth - textWidth) / 2f
        }

        val fontMetrics = paint.fontMetrics
        // top is negative and bottom positive, so subtracting their mean centres the glyph box;
        // for example, height 40, top -12 and bottom 4 give a baseline of 20 + 4 = 24.
        val baseline = height / 2f - (fontMetrics.top + fontMetrics.bottom) / 2f
        canvas.drawText(text, textStartX, baseline, paint)
    }
}
