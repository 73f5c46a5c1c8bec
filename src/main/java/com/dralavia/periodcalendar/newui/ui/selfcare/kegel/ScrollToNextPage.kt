package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import e0.c0_2
import e0.l_2
import o0.b_2

internal class ScrollToNextPage(
    private val pagerState: b_2
) {
    suspend fun execute() {
        // Target is one past pagerState.j(), reached over a 100 ms animation.
        val nextPage = pagerState.j() + 1
        val animationSpec = l_2.c(
            durationMillis = 100,
            easing = c0_2.c
        )
        pagerState.g(nextPage, animationSpec = animationSpec)
    }
}
