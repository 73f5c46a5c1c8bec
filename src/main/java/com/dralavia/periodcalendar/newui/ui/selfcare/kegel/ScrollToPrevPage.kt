package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import e0.c0_2
import e0.l_2
import o0.b_2

internal class ScrollToPrevPage(
    private val pagerState: b_2
) {
    suspend fun execute() {
        // Values 4 and 5 both step back to 1; any other value drops by one, so 3 goes to 2.
        val prevPage = if (pagerState.j() == 4 || pagerState.j() == 5) 1 else pagerState.j() - 1
        val animationSpec = l_2.c(
            durationMillis = 100,
            easing = c0_2.c
        )
        pagerState.g(prevPage, animationSpec = animationSpec)
    }
}
