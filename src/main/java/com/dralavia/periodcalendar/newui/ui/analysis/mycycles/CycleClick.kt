/*
 * Handles a tap on a row in the cycles list; ItemContentDefault attaches it to the row whose
 * cycleIndex is Integer.MAX_VALUE. For a valid position it logs a "cycle" event and then takes one
 * of two paths. Position 0 while LocaleHelper.isPeriodOngoing is true goes to
 * ViewUtils.showCurrentCycle with a FirstCycleClick. Any other position goes to
 * ViewUtils.showCycle with that cycle, its predecessor and a CycleRangeAction built from the same
 * state and lists.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import `as`.l_2
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import com.dralavia.periodcalendar.model_compat.PeriodData
import com.dralavia.periodcalendar.newui.ui.view.ViewUtils
import cycleui.MyCyclesViewModel
import events.EventLogger
import i.i_2
import o1.s_2
import os.a_2
import util.LocaleHelper

class CycleClick(
    val index: Int,
    val compats: List<PeriodCompat>,
    val context: i_2,
    val shownCycles: s_2<PeriodData>,
    val state: MyCyclesViewModel,
    val allCycles: List<PeriodData>
) : a_2 {

    override fun invoke(): Any? {
        var position = index
        // A negative index, or one at or past compats.size, skips everything, including the event,
        // and still returns l_2.a.
        if (position >= 0) {
            if (position < compats.size) {
                val eventName = "cycle"
                EventLogger.log(context, eventName)

                val cyclesList = allCycles
                val stateManagerInstance = state
                val dataList = shownCycles

                if (position == 0 && LocaleHelper.isPeriodOngoing(context)) {
                    ViewUtils.showCurrentCycle(
                        context,
                        compats[position],
                        FirstCycleClick(stateManagerInstance, cyclesList, dataList)
                    )
                } else {
                    val compat = compats[position]
                    val sameCompat = compats[position]
                    val previous: PeriodCompat?
                    if (position > 0) {
                        // position is lowered only to read the predecessor, and showCycle receives
                        // the untouched index field. For example, index 3 passes compats[3] twice,
                        // compats[2] as previous, and 3.
                        position--
                        previous = compats[position]
                    } else {
                        previous = null
                    }
                    // limit is the size of shownCycles at tap time, not compats.size.
                    val limit = dataList.size
                    val onRefreshClick = CycleRangeAction(
                        stateManagerInstance,
                        cyclesList,
                        dataList,
                        context
                    )
                    ViewUtils.showCycle(context, compat, sameCompat, previous, index, limit, onRefreshClick)
                }
            }
        }
        return l_2.a
    }
}
