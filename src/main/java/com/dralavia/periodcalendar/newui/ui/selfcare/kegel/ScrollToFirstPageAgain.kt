package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState as b_2

internal class ScrollToFirstPageAgain(
    private val pagerState: b_2
) {
    suspend fun execute() {
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        // Targets 1 like ScrollToFirstPage, with the same 100 ms spec.
        pagerState.animateScrollToPage(1, animationSpec = animationSpec)
    }
}
