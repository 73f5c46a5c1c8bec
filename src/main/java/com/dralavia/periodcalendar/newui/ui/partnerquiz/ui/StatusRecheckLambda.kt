package com.dralavia.periodcalendar.newui.ui.partnerquiz.ui

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

internal class StatusRecheckLambda(private val viewModel: StatusRecheckViewModel) {
    /**
     * Suspends while collecting; the first state and each later change outside text each call
     * refresh.
     */
    suspend fun collectStatus() {
        // Changes to the text field alone do not trigger a recheck
        viewModel.state.map { it.copy(
                text = ""
            ) }.distinctUntilChanged().collect { viewModel.refresh() }
    }
}
