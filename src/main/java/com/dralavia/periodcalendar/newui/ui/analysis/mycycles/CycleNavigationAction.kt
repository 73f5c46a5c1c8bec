/*
 * Handles a tap on the cycle at index. When the feature check passes, index 1 opens a period
 * dialog. Otherwise a cycle dialog shows the tapped cycle with the one before it and, when
 * present, the one before that.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import android.app.Activity
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.PeriodData
import com.dralavia.periodcalendar.newui.ui.view.CycleViews
import fi.LocaleHelper
import ji.EventLogger
import ti.CycleViewModel

class CycleNavigationAction(
    private val index: Int,
    private val cycles: List<PeriodCompat>,
    private val activity: Activity,
    private val dataList: androidx.compose.runtime.snapshots.SnapshotStateList<PeriodData>,
    private val viewModel: CycleViewModel,
    private val periodDataList: List<PeriodData>
) : () -> Any {
    override fun invoke(): Any {
        // Out-of-range indices skip both the logging and the dialogs.
        if (index >= 0 && index < cycles.size) {
            EventLogger.log(activity, "cycle")
            if (LocaleHelper.isFeatureEnabled(activity) && index == 1) {
                CycleViews.showPeriodDialog(activity, cycles[index], PeriodDetailCallback(viewModel, periodDataList, dataList))
            } else {
                // For index 0, nextIndex is null and no dialog opens; for index 2, the dialog gets
                // cycles[1], cycles[2], cycles[0] and nextIndex 1.
                val nextIndex = if (cycles.size >= index && index - 1 >= 0) index - 1 else null
                if (nextIndex != null && cycles.size >= index) {
                    val nextCycle = cycles[nextIndex]
                    val cycle = cycles[index]
                    val prevCycle = if (index > 1) cycles[index - 2] else null
                    CycleViews.showCycleDialog(activity, nextCycle, cycle, prevCycle, nextIndex, dataList.size, CycleSelectCallback(viewModel, periodDataList, dataList, activity))
                }
            }
        }
        return Unit
    }
}
