/*
 * Extends the MPAndroidChart CombinedChart so that, inside a scrolling parent, vertical drags go
 * to the parent and horizontal drags stay with the chart. Each MOVE compares vertical with
 * horizontal distance since the previous event and toggles the parent's disallow-intercept flag.
 * lastX and lastY are then reset, so the decision is made per step rather than from the gesture
 * start. gestureId increments on every DOWN, giving each gesture a distinct number that can be
 * read from outside.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.github.mikephil.charting.charts.CombinedChart
import kotlin.math.abs
import unnamed.ZoomTouchListener

class MyCombinedChart : CombinedChart {
    private var lastX: Int = 0
    private var lastY: Int = 0
    private var currentX: Int = 0

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * 仅当V为true且新旧尺寸都有效时，刷新自定义的[ZoomTouchListener]。
     */
    override fun onSizeChanged(width: Int, height: Int, oldw: Int, oldh: Int) {
        if (V) {
            // A first layout reports oldw and oldh as 0, so the listener is only refreshed on real
            // resizes.
            if (oldw > 0 && oldh > 0 && width > 0 && height > 0) {
                val ch = onTouchListener
                if (ch is ZoomTouchListener) {
                    ch.refresh()
                }
            }
        }
        super.onSizeChanged(width, height, oldw, oldh)
    }
    var gestureId = 0L
        private set
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 处理ScrollView嵌套中，图表的滑动事件，当垂直距离进行滚动时，交由上层处理
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x.toInt()
                lastY = event.y.toInt()
                gestureId++
            }

            MotionEvent.ACTION_MOVE -> {
                currentX = event.x.toInt()
                // Ties count as horizontal: dy 5 with dx 5 keeps the chart in control.
                if (abs((event.y.toInt() - lastY)) > abs((currentX - lastX))) {
                    //垂直滑动，交由上层处理
                    parent.requestDisallowInterceptTouchEvent(false)
                    lastX = currentX
                    lastY = event.y.toInt()
                } else {
                    //水平滑动，由图表处理
                    parent.requestDisallowInterceptTouchEvent(true)
                    lastX = currentX
                    lastY = event.y.toInt()
                }
            }

            MotionEvent.ACTION_UP -> {
                currentX = event.x.toInt()
                lastX = currentX
            }

            MotionEvent.ACTION_CANCEL -> {
                currentX = event.x.toInt()
                lastX = currentX
            }
        }
        // The chart's own touch handling always runs, whichever way the drag goes.
        return super.onTouchEvent(event)
    }
}
