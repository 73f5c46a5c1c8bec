/*
 * Animates the held pager back to page index 1 in 100 ms with linear easing, matching
 * ScrollToFirstPage.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal class ScrollToFirstPageLast(
    private val pagerState: PagerState
) {
    /**
     * Must be called from a coroutine, because the pager animation suspends.
     */
    suspend fun execute() {
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        pagerState.animateScrollToPage(1, animationSpec = animationSpec)
    }
}
