/*
 * Serves as the reset callback of the cycle dialog. It selects tab 1, empties both cycleDays and
 * cycleDayState, then adds one to the refresh key (for example, 4 becomes 5).
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.compose.runtime.snapshots.k_2
import models.CycleDay
import views.AnalysisState

internal class ResetCyclesAction(
    private val analysisState: AnalysisState,
    private val cycleDays: MutableList<CycleDay>,
    private val cycleDayState: k_2<CycleDay>
) : () -> Unit {
    override fun invoke() {
        analysisState.setTab(1)
        cycleDays.clear()
        cycleDayState.clear()
        // Bumping the refresh key makes the page reload its cycles
        val refreshKey = analysisState.getRefreshKey()
        refreshKey.setValue((refreshKey.getValue_2() as Number).toInt() + 1)
    }
}
