/*
 * Accepts a CombinedChart and does nothing with it or its state.
 */
package com.dralavia.periodcalendar.newui.ui.view

import com.github.mikephil.charting.charts.CombinedChart

internal object EmptyChartConsumer : (CombinedChart) -> Unit {
    override fun invoke(chart: CombinedChart) {}
}
