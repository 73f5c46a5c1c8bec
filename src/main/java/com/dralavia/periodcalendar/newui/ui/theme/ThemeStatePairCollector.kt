/*
 * Copies each emitted width and height pair into two Compose states, with no write when the pair
 * matches the current values.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for Pair<width, height>; updates both states when the pair differs.
 */
internal class ThemeStatePairCollector(
    private val width: MutableState<Int>,
    private val height: MutableState<Int>,
) : FlowCollector<Pair<Int, Int>>{
    override suspend fun emit(value: Pair<Int, Int>) {
    val first = value.first
    val second = value.second
    // If either side differs, both states are assigned. With (100, 50) held, (100, 60) updates
    // both, and (100, 50) does nothing.
    if (first != width.value || second != height.value) {
        width.value = first
        height.value = second
    }
    }
}
