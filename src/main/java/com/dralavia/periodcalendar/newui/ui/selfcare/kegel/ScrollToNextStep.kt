/*
 * Moves the held pager one page forward in a 100 ms linear scroll, computing the target the same
 * way as ScrollToNextPage.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal class ScrollToNextStep(
    private val pagerState: PagerState
) {
    suspend fun execute() {
        // Same step as ScrollToNextPage: the target is pagerState.currentPage plus one.
        val nextPage = pagerState.currentPage + 1
        // Each call builds a fresh tween spec, so the class holds no state between calls apart
        // from the pager.
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        pagerState.animateScrollToPage(nextPage, animationSpec = animationSpec)
    }
}
