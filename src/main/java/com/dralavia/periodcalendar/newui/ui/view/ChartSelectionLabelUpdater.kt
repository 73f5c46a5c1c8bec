/*
 * When called with a day index, writes that index as text into the label LiveData if the chart
 * data holds a value for that day, or an empty string if not, then redraws the chart.
 */
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.MutableState
import androidx.lifecycle.MutableLiveData
import ui.ChartDataHolder

internal class ChartSelectionLabelUpdater(
    private val sessionData: ChartDataHolder,
    private val selectedDayLabel: MutableLiveData<String>,
    private val chartRef: MutableState<MyCombinedChart>
) : Function1<Int, Unit> {
    override fun invoke(dayIndex: Int) {
        updateSelectionLabel(dayIndex)
    }

    private fun updateSelectionLabel(dayIndex: Int) {
        if (sessionData.dayValues.containsKey(dayIndex)) {
            // setValue is a LiveData call for the main thread, so this updater has to run there.
            selectedDayLabel.setValue(dayIndex.toString())
        } else {
            selectedDayLabel.setValue("")
        }
        getChart(chartRef)?.invalidate()
    }
}
