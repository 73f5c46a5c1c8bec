package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.MutableState
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import kotlinx.coroutines.delay
import ui.ChartDataHolder

/**
 * Moves the chart back to the first or last entry when the visible range runs past
 * the bounds, keeping touch disabled for a short delay while it does so.
 */
internal suspend fun runChartScroll(
    visibleDays: Int,
    data: ChartDataHolder,
    onTouchChanged: (Boolean) -> Unit,
    pendingScrollFlag: MutableState<Boolean>,
    chartRef: MutableState<MyCombinedChart>,
    scrollPending: MutableState<Boolean>
) {
    // Only adjust when the flag is set and more than one day is visible
    if (!getPendingState(pendingScrollFlag) || visibleDays <= 1) return

    // Both bounds fall back to 0 when the chart is absent, which counts as running past the left
    // bound.
    val minVisibleX = getChart(chartRef)?.lowestVisibleX?.toInt() ?: 0
    val maxVisibleX = getChart(chartRef)?.highestVisibleX?.toInt() ?: 0

    // Nothing to do if already within bounds
    if (minVisibleX >= 10 && maxVisibleX <= 355) return

    if (!getScrollPending(scrollPending)) return

    // Clearing scrollPending before the move makes a call during the 300 ms wait return early at
    // the check above.
    setPendingState(scrollPending, false)
    getChart(chartRef)?.setTouchEnabled(false)

    // Bounds are read again here; when both edges are out of range, the left edge wins.
    if ((getChart(chartRef)?.lowestVisibleX?.toInt() ?: 0) < 10) {
        (getChart(chartRef)?.onTouchListener as BarLineChartTouchListener?)?.stopDeceleration()
        // first() and last() throw on an empty entries list, so at least one entry is required.
        getChart(chartRef)?.moveViewToX(data.entries.first().getX())
    } else if ((getChart(chartRef)?.highestVisibleX?.toInt() ?: 0) > 355) {
        (getChart(chartRef)?.onTouchListener as BarLineChartTouchListener?)?.stopDeceleration()
        getChart(chartRef)?.moveViewToX(data.entries.last().getX())
    }

    onTouchChanged(true)
    // Touch stays off for 300 ms so a new gesture cannot interrupt the move.
    delay(300L)
    getChart(chartRef)?.setTouchEnabled(true)
}
