/*
 * Rebuilds the cycle-analysis state held in Compose state objects and the view model from the
 * period data. In even display modes it refills the view model's displayed periods and copies them
 * into dataList. It also derives a length in periodLengthState, either from the stored
 * cycle-length text or from the cycles themselves. In odd modes it rebuilds three cycle lists and
 * the text instead. Every call, even with empty input, ends by stamping lastUpdateState.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import android.app.Activity
import androidx.compose.runtime.MutableState
import bs.u_2
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.PeriodData
import ci.AppSettings
import ci.DateFormatter
import qp.NumberUtils
import ti.CycleViewModel

class CycleDataRefresher(
    private val periodDataList: List<PeriodData>,
    private val viewModel: CycleViewModel,
    private val dataList: androidx.compose.runtime.snapshots.SnapshotStateList<PeriodData>,
    private val activity: Activity,
    private val textYear: MutableState<String>,
    private val periodLengthState: MutableState<Int>,
    private val cycleListState: MutableState<List<PeriodCompat>>,
    private val cycleListState1: MutableState<List<PeriodCompat>>,
    private val cycleListState2: MutableState<List<PeriodCompat>>,
    private val lastUpdateState: MutableState<Long>
) {
    fun invoke() {
            if (periodDataList.isNotEmpty()) {
                val isMixed = viewModel.displayMode.value % 2 == 0
                if (isMixed) {
                    val ori = viewModel.displayedPeriods
                    ori.clear()
                    for ((index, month) in u_2.q0(periodDataList).withIndex()) {
                        // Keeps only the first pageCount() * pageSize items; with 2 pages of 10,
                        // indices 0 to 19 are added and the rest are skipped.
                        if (index < viewModel.pageCount() * viewModel.pageSize) {
                            ori.add(month)
                        }
                    }
                    dataList.clear()
                    textYear.value = AppSettings.getCycleLengthText(activity)
                    // "/" means no cycle length is stored yet, so a default one is computed
                    val cycleLength = if (textYear.value == "/") {
                        val length = DateFormatter.getDefaultCycleLength(activity, PeriodCompat())
                        textYear.value = length.toString()
                        length
                    } else NumberUtils.parseInt(0, textYear.value)
                    periodLengthState.value = cycleLength
                    // The per-cycle pass runs unless there are more than two displayed periods and
                    // the parsed text is at least 28.
                    if (!(ori.size > 2 && NumberUtils.parseInt(0, textYear.value) >= 28)) {
                        for (cycle in ori) {
                            // Raises periodLengthState to the longest non-pregnancy periodLength
                            // that reaches the current value.
                            if (cycle.periodLength >= periodLengthState.value) {
                                if (!cycle.isPregnancy) {
                                    periodLengthState.value = cycle.periodLength
                                }
                            }
                            // When the text parses to 0, each cycle overwrites the value, so the
                            // last cycle wins: a toWeeks result of 3 gives (3 + 1) * 7 = 28, and a
                            // result of 1 gives 14, which is raised to the floor of 28.
                            if (NumberUtils.parseInt(0, textYear.value) == 0) {
                                periodLengthState.value = (Math.abs(NumberUtils.toWeeks(cycle.mensesLength)) + 1) * 7
                                if (periodLengthState.value < 28) {
                                    periodLengthState.value = 28
                                }
                            }
                        }
                    }
                    dataList.addAll(ori)
                } else {
                    cycleListState.value = CycleViewModel.buildCycleList(activity)
                    cycleListState1.value = CycleViewModel.buildCycleLengthList(activity, false, null)
                    cycleListState2.value = viewModel.buildPeriodLengthList(activity, false, null)
                    textYear.value = AppSettings.getCycleLengthText(activity)
                }
            }
            // Runs on both branches and on empty input, so the timestamp changes on every call.
            lastUpdateState.value = System.currentTimeMillis()
        }
}
