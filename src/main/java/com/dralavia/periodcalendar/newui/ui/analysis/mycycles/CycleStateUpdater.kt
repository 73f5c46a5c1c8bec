/*
 * Restarts the cycle load: any job stored in state is cancelled, then a new CycleListLoader run is
 * launched on Dispatchers.IO in the caller's scope and stored in its place.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import android.app.Activity
import androidx.compose.runtime.MutableState
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.PeriodData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ti.CycleViewModel

class CycleStateUpdater(
    private val state: MutableState<Job?>,
    private val loader: CycleLoader,
    private val activity: Activity,
    private val periodDataList: List<PeriodData>,
    private val viewModel: CycleViewModel,
    private val cycles: List<PeriodCompat>,
    private val dataList: androidx.compose.runtime.snapshots.SnapshotStateList<PeriodData>
) {
    suspend fun invoke(scope: CoroutineScope) {
        // Cancelling before the new launch overwrites state keeps the old job reachable, so
        // repeated calls leave only the latest job uncancelled.
        state.value?.cancel()
        state.value = scope.launch(context = Dispatchers.IO) {
            CycleListLoader(loader, activity, periodDataList, viewModel, cycles, dataList).invoke()
        }
    }
}
