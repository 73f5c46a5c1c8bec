/*
 * Handles a tap on a chart filter. It logs the filter's event name, then stores the tapped
 * position in state.filterIndex before handing a StatusRecheckViewModel built from that position
 * and listState to g_2.b with coroutineScope.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import `as`.l_2
import com.dralavia.periodcalendar.newui.ui.analysis.CycleChartFilter
import cycleui.MyCyclesViewModel
import et.c_2
import et.o
import events.FilterEventLogger
import m0.r0_2
import os.a_2
import zs.g_2
import zs.q0_2

class FilterClick(
    val filter: CycleChartFilter,
    val state: MyCyclesViewModel,
    val index: Int,
    val coroutineScope: c_2,
    val listState: r0_2
) : a_2 {

    override fun invoke(): Any? {
        FilterEventLogger.log(filter.eventName)
        state.filterIndex.value = index
        val dispatcher = q0_2.a
        val mainDispatcher = o.a
        // Runs the list update on the main dispatcher
        val scroll = StatusRecheckViewModel(index, null, listState)
        g_2.b(coroutineScope, mainDispatcher, null, scroll, 2)
        return l_2.a
    }
}
