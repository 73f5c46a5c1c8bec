/*
 * Clears a shared boolean flag when the user long-presses, double-taps, single-taps or drags the
 * chart. The flag is held in a Ref.BooleanRef, so whoever created the listener sees each change.
 * Gesture start, gesture end, fling and scale leave the flag unchanged.
 */
package com.dralavia.periodcalendar.newui.ui.view

import android.view.MotionEvent
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import kotlin.jvm.internal.Ref

internal class ChartTouchFlagResetListener(
    private val touchFlag: Ref.BooleanRef
) : OnChartGestureListener {

    override fun onChartGestureStart(
        event: MotionEvent?,
        gesture: ChartTouchListener.ChartGesture
    ) {
        // no-op
    }

    override fun onChartGestureEnd(
        event: MotionEvent?,
        gesture: ChartTouchListener.ChartGesture
    ) {
        // no-op
    }

    override fun onChartLongPressed(event: MotionEvent?) {
        touchFlag.element = false
    }

    override fun onChartDoubleTapped(event: MotionEvent?) {
        touchFlag.element = false
    }

    override fun onChartSingleTapped(event: MotionEvent?) {
        touchFlag.element = false
    }

    override fun onChartFling(
        startEvent: MotionEvent?,
        endEvent: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ) {
        // no-op
    }

    /**
     * Pinch-zooming does not clear the flag.
     */
    override fun onChartScale(
        event: MotionEvent?,
        scaleX: Float,
        scaleY: Float
    ) {
        // no-op
    }

    /**
     * Only panning clears the flag among the movement callbacks; fling and scale do not.
     */
    override fun onChartTranslate(
        event: MotionEvent?,
        dX: Float,
        dY: Float
    ) {
        touchFlag.element = false
    }
}
