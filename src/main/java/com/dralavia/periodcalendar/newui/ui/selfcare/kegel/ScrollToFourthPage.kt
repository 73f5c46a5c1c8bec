package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import e0.c0_2
import e0.l_2
import o0.b_2

internal class ScrollToFourthPage(
    private val pagerState: b_2
) {
    suspend fun execute() {
        val animationSpec = l_2.c(
            durationMillis = 100,
            easing = c0_2.c
        )
        // Always targets 4; from there ScrollToPrevPage also returns to 1.
        pagerState.g(4, animationSpec = animationSpec)
    }
}
