/*
 * Takes the touch stream away from its children as soon as a drag is mainly horizontal, so
 * sideways swipes scroll this list instead of being consumed by a child.
 */
package com.dralavia.periodcalendar.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class CustomHorizontalRecyclerView : RecyclerView {
    private var downX = 0f
    private var downY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return when(ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                super.onInterceptTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(ev.x - downX)
                val deltaY = abs(ev.y - downY)
                // The displacement is measured from the down point, not from the last move. With a
                // slop of 8, dx 20 and dy 5 intercept, while dx 20 and dy 25 defer to
                // RecyclerView's own logic.
                if (deltaX > touchSlop && deltaX > deltaY) {
                    true
                } else {
                    super.onInterceptTouchEvent(ev)
                }
            }
            else -> super.onInterceptTouchEvent(ev)
        }
    }
}
