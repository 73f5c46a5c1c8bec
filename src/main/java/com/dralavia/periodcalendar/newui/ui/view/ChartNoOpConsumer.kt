package com.dralavia.periodcalendar.newui.ui.view

/**
 * Consumer action that does nothing with a MyCombinedChart reference.
 */
internal object ChartNoOpConsumer : Function1<MyCombinedChart, Unit> {
    /**
     * The chart is neither read nor retained, so passing it has no effect.
     */
    override fun invoke(chart: MyCombinedChart) {
    }
}
