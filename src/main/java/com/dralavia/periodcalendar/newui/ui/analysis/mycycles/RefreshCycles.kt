/*
 * Sets isLoading, waits 500 ms, then advances the state's page and loadCount. It recomputes
 * hasMore, rebuilds pageItems from the first page*pageSize entries of u_2.q0(list), and copies
 * them into shownList before clearing isLoading.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import androidx.compose.foundation.lazy.layout.v1_2
import bs.u_2
import com.dralavia.periodcalendar.model_compat.PeriodData
import cycleui.MyCyclesViewModel
import d1.j1_2
import kotlinx.coroutines.delay
import o1.s_2

// Loads the next page of cycles into the shown list.
suspend fun RefreshCycles(
    state: MyCyclesViewModel,
    list: List<PeriodData>,
    shownList: s_2<PeriodData>,
    isLoading: j1_2<Boolean>
) {
    isLoading.value = true
    // If the coroutine is cancelled during this delay, the function exits here and isLoading stays
    // true.
    delay(500L)

    state.setPage(state.getPage() + 1)
    val loadCount = state.loadCount
    loadCount.value = (loadCount.value as Number).toInt() + 1

    val hasMore = state.hasMore
    val size = list.size
    val page = state.getPage()
    val pageSize = state.pageSize
    var index = 0
    // For example, 25 items with pageSize 10 and a page of 2 after setPage give 25 > 20, so
    // hasMore is true, and 20 items are shown.
    hasMore.value = size > page * pageSize

    // Update shown list
    val pageItems = state.pageItems
    pageItems.clear()
    for (item in u_2.q0(list)) {
        val next = index + 1
        if (index < 0) {
            v1_2.x()
            throw NullPointerException()
        }
        val data = item as PeriodData
        // The loop walks the whole list, but only positions below getPage() * pageSize are kept.
        if (index < state.getPage() * pageSize) {
            pageItems.add(data)
        }
        index = next
    }

    // After this step shownList holds exactly the entries of pageItems, in the same order.
    shownList.clear()
    shownList.addAll(pageItems)

    isLoading.value = false
}
