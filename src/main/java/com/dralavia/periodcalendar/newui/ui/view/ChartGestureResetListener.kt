/*
 * Uses chart gestures only to reset a shared boolean to false. Four of the eight callbacks (g, h,
 * c and f) set ref.element to false, and the other four, including onChartFling, do nothing.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.view.MotionEvent
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import kotlin.jvm.internal.Ref

class ChartGestureResetListener(
    private val ref: Ref.BooleanRef,
) : OnChartGestureListener {
    override fun g(me: MotionEvent) { ref.element = false }
    override fun a(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) = Unit
    override fun h(me: MotionEvent) { ref.element = false }
    override fun onChartFling(me: MotionEvent, me2: MotionEvent, v: Float, v1: Float) = Unit
    override fun c(me: MotionEvent) { ref.element = false }
    override fun d(me: MotionEvent, dX: Float, dY: Float) = Unit
    override fun e(me: MotionEvent, lastPerformedGesture: ChartTouchListener.ChartGesture) = Unit
    override fun f(me: MotionEvent, scaleX: Float, scaleY: Float) { ref.element = false }
}
