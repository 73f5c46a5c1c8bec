package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import e0.c0_2
import e0.l_2
import o0.b_2

internal class ScrollToFirstPage(
    private val pagerState: b_2
) {
    suspend fun execute() {
        val animationSpec = l_2.c(
            durationMillis = 100,
            easing = c0_2.c
        )
        // Fixed target 1 whatever pagerState.j() holds, over 100 ms.
        pagerState.g(1, animationSpec = animationSpec)
    }
}
