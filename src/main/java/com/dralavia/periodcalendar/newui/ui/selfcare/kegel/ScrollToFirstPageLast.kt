package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState as b_2

internal class ScrollToFirstPageLast(
    private val pagerState: b_2
) {
    suspend fun execute() {
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        // Targets 1, with the same call and 100 ms spec as ScrollToFirstPage.
        pagerState.animateScrollToPage(1, animationSpec = animationSpec)
    }
}
