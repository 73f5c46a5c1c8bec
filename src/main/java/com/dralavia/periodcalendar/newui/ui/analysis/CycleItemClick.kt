/*
 * Handles a tap on a cycle row by opening one of two UiUtils dialogs. When UserSession reports an
 * ongoing cycle and position is 1, it shows the period dialog for periods[1] with a
 * ResetOnConfirmCallback. Every other case shows the cycle dialog, built from the periods around
 * position, with a ResetCyclesAction that can clear and reload the cycle lists.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.k_2
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import helpers.UserSession
import models.CycleDay
import uikit.UiUtils
import views.AnalysisState

internal class CycleItemClick(
    private val activity: ComponentActivity,
    private val position: Int,
    private val periods: List<PeriodCompat>,
    private val cycleDayState: k_2<CycleDay>,
    private val analysisState: AnalysisState,
    private val cycleDays: MutableList<CycleDay>
) : () -> Unit {
    override fun invoke() {
        if (UserSession.hasOngoingCycle(activity) && position == 1) {
            val period = periods[position]
            val resetCycles = ResetOnConfirmCallback(analysisState, cycleDays, cycleDayState)

            UiUtils.showPeriodDialog(activity, period, resetCycles)
        } else {
            val context = activity
            // This branch needs position to be at least 1. For position 3 it passes periods[2],
            // periods[3] and periods[1], with cycle number 2 and the cycleDayState size as the
            // total.
            val lastPeriod = periods[position - 1]
            val currentPeriod = periods[position]
            val nextPeriod = if (position > 1) periods[position - 2] else null
            val cycleNumber = position - 1
            val totalCycles = cycleDayState.size
            val resetCycles = ResetCyclesAction(analysisState, cycleDays, cycleDayState)

            UiUtils.showCycleDialog(
                context,
                lastPeriod,
                currentPeriod,
                nextPeriod,
                cycleNumber,
                totalCycles,
                resetCycles
            )
        }
    }
}
