/*
 * Starts a cycle load through CycleLoader, handing it a CycleListCallback built from the same
 * lists and view model.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import android.app.Activity
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.PeriodData
import ti.CycleViewModel
import vi.CycleListCallback

class CycleListLoader(
    private val loader: CycleLoader,
    private val activity: Activity,
    private val periodDataList: List<PeriodData>,
    private val viewModel: CycleViewModel,
    private val cycles: List<PeriodCompat>,
    private val dataList: androidx.compose.runtime.snapshots.SnapshotStateList<PeriodData>
) {
    suspend fun invoke() {
        // The number of period entries, not a list or an index, is what loadCycles receives as its
        // second argument.
        val ovalToday = periodDataList.size
        val callback = CycleListCallback(periodDataList, viewModel, cycles, dataList)
        loader.loadCycles(activity, ovalToday, viewModel, callback)
    }
}
