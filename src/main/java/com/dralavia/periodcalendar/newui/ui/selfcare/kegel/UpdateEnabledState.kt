package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.runtime.MutableState as j1_2
import androidx.compose.foundation.pager.PagerState as b_2

internal class UpdateEnabledState(
    private val flag: Boolean,
    private val pagerState: b_2,
    private val enabledState: j1_2<Boolean>
) {
    suspend fun execute() {
        // With flag set, enabled once j() is 1 or more; otherwise 2 or more.
        val state = if (flag) pagerState.currentPage > 0 else pagerState.currentPage > 1
        enabledState.value = state
    }
}
