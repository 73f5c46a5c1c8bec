/*
 * When enabled, polls the view model every 20 ms until its layout is ready, then animates the list
 * to item 1.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.delay
import ti.CycleViewModel

class CycleRefreshTicker(
    private val enabled: Boolean,
    private val viewModel: CycleViewModel,
    private val listState: LazyListState
) {
    suspend fun invoke() {
        if (enabled) {
            while (!viewModel.isLayoutReady()) {
                delay(20.toLong())
            }
            listState.animateScrollToItem(1)
        }
    }
}
