/*
 * Moves the held pager forward by one page with a 100 ms linear animation, reading the current
 * page when execute is called.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal class ScrollToNextPage(
    private val pagerState: PagerState
) {
    suspend fun execute() {
        // Target is one past pagerState.currentPage, reached over a 100 ms animation.
        val nextPage = pagerState.currentPage + 1
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        // No upper bound is applied here, so from index 5 the pager call receives 6 unchanged.
        pagerState.animateScrollToPage(nextPage, animationSpec = animationSpec)
    }
}
