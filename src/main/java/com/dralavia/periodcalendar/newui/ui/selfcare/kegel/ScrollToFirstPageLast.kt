package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import e0.c0_2
import e0.l_2
import o0.b_2

internal class ScrollToFirstPageLast(
    private val pagerState: b_2
) {
    suspend fun execute() {
        val animationSpec = l_2.c(
            durationMillis = 100,
            easing = c0_2.c
        )
        // Targets 1, with the same call and 100 ms spec as ScrollToFirstPage.
        pagerState.g(1, animationSpec = animationSpec)
    }
}
