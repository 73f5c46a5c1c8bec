package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import e0.c0_2
import e0.l_2
import o0.b_2

internal class ScrollToNextStep(
    private val pagerState: b_2
) {
    suspend fun execute() {
        // Same step as ScrollToNextPage: the target is pagerState.j() plus one.
        val nextPage = pagerState.j() + 1
        val animationSpec = l_2.c(
            durationMillis = 100,
            easing = c0_2.c
        )
        pagerState.g(nextPage, animationSpec = animationSpec)
    }
}
