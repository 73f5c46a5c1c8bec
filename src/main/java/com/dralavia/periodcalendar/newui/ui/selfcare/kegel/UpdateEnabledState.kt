package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import d1.j1_2
import o0.b_2

internal class UpdateEnabledState(
    private val flag: Boolean,
    private val pagerState: b_2,
    private val enabledState: j1_2<Boolean>
) {
    suspend fun execute() {
        // With flag set, enabled once j() is 1 or more; otherwise 2 or more.
        val state = if (flag) pagerState.j() > 0 else pagerState.j() > 1
        enabledState.setValue(state)
    }
}
