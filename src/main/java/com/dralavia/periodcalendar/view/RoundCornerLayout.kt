/*
 * Renders children into an offscreen layer, then erases everything outside a rounded rectangle.
 * Children end up clipped to the corner radii, with no extra layer when all radii are zero.
 */
package com.dralavia.periodcalendar.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 圆角容器，按 radii 清除子 View 绘制内容的圆角以外部分。
 */
class RoundCornerLayout(
    context: Context, attrs: AttributeSet?
) : FrameLayout(context, attrs) {
    /**
     * Eight values in Path.addRoundRect order: x and y radius pairs for the top-left, top-right,
     * bottom-right and bottom-left corners. Only replacing the array redraws; editing elements in
     * place does not.
     */
    var radii = floatArrayOf(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f)
        set(value) {
            field = value
            invalidate()
        }
    // 裁剪区域的矩形，防止重复创建对象
    private val clipRect = RectF()
    // 裁剪用的路径对象（最外层裁剪）
    private val clipPath = Path()
    // 用于裁剪的画笔（设置 DST_OUT 混合模式：目标裁剪区域以外清除）
    private val clipPaint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT) // 仅保留目标非清除区域
        it.color = Color.WHITE                                     // 颜色任意
        it.style = Paint.Style.FILL
    }

    override fun dispatchDraw(canvas: Canvas) {
        // 使用离屏缓冲层保存绘制（方便清除裁剪区域）
        if (radii.any { it != 0f }) {
            // The layer confines DST_OUT to the children's pixels; without it, the erase would
            // also remove whatever lies beneath this view.
            val count = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            // 画子View
            super.dispatchDraw(canvas)
            // 清除圆角区域外的部分（只保留圆角区域内部）
            clipPath.apply {
                reset()
                // The inverse fill makes the path cover everything outside the rounded rect, and
                // that is the region the paint erases.
                fillType = Path.FillType.INVERSE_WINDING
                clipRect.set(0f, 0f, width.toFloat(), height.toFloat())
                addRoundRect(clipRect, radii, Path.Direction.CW)
            }
            canvas.drawPath(clipPath, clipPaint)
            canvas.restoreToCount(count)
        } else {
            super.dispatchDraw(canvas)
        }
    }
}
