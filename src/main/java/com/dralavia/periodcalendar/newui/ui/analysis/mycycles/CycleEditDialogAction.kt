/*
 * Opens an edit dialog for the cycle at index, passing up to two neighbouring cycles on each side,
 * and returns Unit whether or not a dialog appeared.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import android.app.Activity
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.PeriodData
import ji.EventLogger
import ti.CycleEditDialog
import ti.CycleViewModel

class CycleEditDialogAction(
    private val index: Int,
    private val cycles: List<PeriodCompat>,
    private val activity: Activity,
    private val periodDataList: List<PeriodData>,
    private val viewModel: CycleViewModel
) : () -> Any {
    override fun invoke(): Any {
        // An out-of-range index does nothing, so no event is logged and no dialog is built.
        if (index >= 0 && index < cycles.size) {
            EventLogger.log(activity, "cycle")
            val selectedCycle = cycles[index]
            // Neighbours past either end are null: at index 0 of three cycles, both earlier ones
            // are null and the later ones are cycles[1] and cycles[2].
            val prevCycle = if (index > 0) cycles[index - 1] else null
            val prevPrevCycle = if (index > 1) cycles[index - 2] else null
            val nextCycle = if (cycles.size > index + 1) cycles[index + 1] else null
            val nextNextCycle = if (cycles.size > index + 2) cycles[index + 2] else null
            val callback = CycleEditCallback(periodDataList, viewModel, activity)
            val dialog = CycleEditDialog(activity, selectedCycle, prevCycle, prevPrevCycle, nextCycle, nextNextCycle, true)
            dialog.onConfirm = com.google.firebase.remoteconfig.f_2(callback)
            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
        return Unit
    }
}
