/*
 * Called with a day number, it writes that day's label into dayLabel and then redraws the chart.
 */
package com.dralavia.periodcalendar.newui.ui.view

import androidx.lifecycle.t_2
import com.github.mikephil.charting.charts.CombinedChart
import n0.MutableRef
import ui.ChartDataHolder

class ChartDayLabelFormatter(
    private val holder: ChartDataHolder,
    private val dayLabel: t_2<String>,
    private val chartRef: MutableRef<CombinedChart?>,
) : (Int) -> Unit {

    override operator fun invoke(day: Int) = updateDayLabel(day)

    private fun updateDayLabel(day: Int) {
        // Only days that have a key in holder.dayTypes get text, so day 12 becomes "12"; every
        // other day gets an empty string.
        if (holder.dayTypes.containsKey(day)) {
            dayLabel.l("" + day)
        } else {
            dayLabel.l("")
        }
        chartRef.value?.invalidate()
    }
}
