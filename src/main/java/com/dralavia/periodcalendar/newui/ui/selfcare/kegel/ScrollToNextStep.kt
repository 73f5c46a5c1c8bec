package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState as b_2

internal class ScrollToNextStep(
    private val pagerState: b_2
) {
    suspend fun execute() {
        // Same step as ScrollToNextPage: the target is pagerState.currentPage plus one.
        val nextPage = pagerState.currentPage + 1
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        pagerState.animateScrollToPage(nextPage, animationSpec = animationSpec)
    }
}
