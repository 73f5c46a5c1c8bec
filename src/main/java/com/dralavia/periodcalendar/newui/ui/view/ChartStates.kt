// Reads and writes of the chart composable's remembered states (the chart view, scroll flags, selected values).
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.MutableState

internal fun getChart(chartRef: MutableState<MyCombinedChart>): MyCombinedChart? = chartRef.value

internal fun getPendingState(state: MutableState<Boolean>): Boolean = state.value

internal fun setPendingState(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

internal fun getScrollPending(state: MutableState<Boolean>): Boolean = state.value

internal fun getSelectedValues(state: MutableState<Map<Float, Float>>): Map<Float, Float> = state.value
