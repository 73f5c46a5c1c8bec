/*
 * Runs one auto-scroll step when the chart's visible range is near either end. It needs the
 * enabled flag set, more than one day and a pending request, and it turns touch off while it calls
 * Q with the first or last entry's f(). It then reports true to onScrollChanged and turns touch
 * back on after 300 ms.
 */
package com.dralavia.periodcalendar.newui.ui.view

import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import kotlinx.coroutines.delay
import n0.MutableRef
import ui.ChartDataHolder

class ChartAutoScrollJob(
    private val dayCount: Int,
    private val holder: ChartDataHolder,
    private val onScrollChanged: (Boolean) -> Unit,
    private val enabledRef: MutableRef<Boolean>,
    private val chartRef: MutableRef<CombinedChart?>,
    private val pendingRef: MutableRef<Boolean>,
) {

    suspend fun run() {
        if (!enabledRef.value || dayCount <= 1) return

        // 仅在滑动到两端附近时才自动滚动
        if ((chartRef.value?.lowestVisibleX?.toInt() ?: 0) >= 10
            && (chartRef.value?.highestVisibleX?.toInt() ?: 0) <= 355
        ) return
        if (pendingRef.value.not()) return

        // Cleared before the first suspension, so a call made during the delay stops at the
        // pending check until the caller sets the flag again.
        pendingRef.value = false
        chartRef.value?.setTouchEnabled(false)

        val firstVisible = chartRef.value?.lowestVisibleX?.toInt() ?: 0
        // For example, a visible range of 5..40 uses the first entry, 20..360 uses the last, and
        // 20..300 never gets past the edge guard.
        if (firstVisible < 10) {
            (chartRef.value?.onTouchListener as BarLineChartTouchListener?)?.q()
            chartRef.value?.Q(holder.entries.first().f())
        } else {
            val highestVisible = chartRef.value?.highestVisibleX?.toInt() ?: 0
            if (highestVisible > 355) {
                (chartRef.value?.onTouchListener as BarLineChartTouchListener?)?.q()
                chartRef.value?.Q(holder.entries.last().f())
            }
        }

        onScrollChanged(true)
        delay(300)
        chartRef.value?.setTouchEnabled(true)
    }
}
