package com.dralavia.periodcalendar.newui.ui.analysis

import g0.k0_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import mq.a_2
import vi.AnalysisState

/**
 * Click action for a cycle item: stores the selected index and scrolls the grid to it.
 */
internal class CycleSelectAction(
    private val state: AnalysisState,
    private val index: Int,
    private val coroutineScope: CoroutineScope,
    private val listState: k0_2,
) : a_2<Unit> {
    /**
     * The index is stored before the coroutine starts, so the selection updates even if the scroll
     * never runs.
     */
    override operator fun invoke() {
        state.selectedIndex.value = index
        coroutineScope.launch(Dispatchers.Main) {
            if (index > 0) {
                // Keep the item before the selected one visible at the top.
                listState.E(index - 1)
            } else if (index == 0) {
                // Index 0 has no earlier item, so it scrolls to itself; a negative index stores
                // the selection but never scrolls.
                listState.E(0)
            }
        }
    }
}
