/*
 * Scrolls the held pager to page index 1, with the same target and 100 ms linear timing as
 * ScrollToFirstPage and ScrollToFirstPageLast.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal class ScrollToFirstPageAgain(
    private val pagerState: PagerState
) {
    suspend fun execute() {
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        pagerState.animateScrollToPage(1, animationSpec = animationSpec)
    }
}
