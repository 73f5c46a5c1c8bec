package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import si.CycleDay
import vi.AnalysisState
import vl.CycleAnalyzer

/**
 * Re-runs the cycle analysis with `force = true` and, once it is done, resets the
 * list state when there are no cycles.
 */
internal suspend fun reloadCycles(
    cycleAnalyzer: CycleAnalyzer,
    activity: ComponentActivity,
    cycles: List<CycleDay>,
    analysis: AnalysisState,
    periods: MutableList<PeriodCompat>,
    visible: SnapshotStateList<CycleDay>,
) {
    cycleAnalyzer.runAnalysis(
        context = activity,
        oldCycleSize = cycles.size,
        force = true,
        analysis = analysis,
    ) {
        // Runs only once the forced analysis has finished.
        resetIfEmpty(cycles, analysis, periods, visible)
    }
}

private fun resetIfEmpty(
    cycles: List<CycleDay>,
    analysis: AnalysisState,
    periods: MutableList<PeriodCompat>,
    visible: SnapshotStateList<CycleDay>,
) {
    // With no cycles, loading turns false, the empty flag turns true and the period and visible lists are emptied.
    if (cycles.isEmpty()) {
        analysis.loadingState.value = false
        analysis.emptyState.value = true
        periods.clear()
        visible.clear()
    }
    // The counter rises by 2 on every call, whether or not cycles is empty.
    analysis.reloadCounter.value = analysis.reloadCounter.value + 2
}
