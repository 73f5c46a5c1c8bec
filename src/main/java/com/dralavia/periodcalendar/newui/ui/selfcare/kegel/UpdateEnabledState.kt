package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.runtime.MutableState
import androidx.compose.foundation.pager.PagerState

internal class UpdateEnabledState(
    private val flag: Boolean,
    private val pagerState: PagerState,
    private val enabledState: MutableState<Boolean>
) {
    suspend fun execute() {
        // With flag set, enabled once currentPage is 1 or more; otherwise 2 or more.
        val state = if (flag) pagerState.currentPage > 0 else pagerState.currentPage > 1
        enabledState.value = state
    }
}
