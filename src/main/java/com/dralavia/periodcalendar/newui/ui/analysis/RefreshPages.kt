package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.delay
import si.CycleDay
import vi.AnalysisState

/**
 * Moves to the next page: raises the page counters, updates whether more cycles
 * remain and refills the visible list with the first pageSize * page cycles.
 */
internal suspend fun refreshPages(
    analysis: AnalysisState,
    cycles: List<CycleDay>,
    visible: SnapshotStateList<CycleDay>,
    loading: MutableState<Boolean>,
) {
    loading.value = true
    // Short pause while the loading flag is set.
    delay(500)

    // Page rises first, because the hasMore check and the fill loop below both use the new value.
    analysis.page += 1
    analysis.pageState.value = analysis.pageState.value + 1

    // With pageSize 10, page 2 and 25 cycles, 25 > 20, so more remain.
    analysis.hasMore.value = cycles.size > analysis.pageSize * analysis.page

    analysis.visibleCycles.clear()
    cycles.forEachIndexed { idx, cycle ->
        if (idx < analysis.pageSize * analysis.page) analysis.visibleCycles.add(cycle)
    }
    visible.clear()
    visible.addAll(analysis.visibleCycles)

    loading.value = false
}
