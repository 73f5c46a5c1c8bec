/*
 * Sends the held pager to page index 1 with a short linear tween, so callers must run execute from
 * a coroutine.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal class ScrollToFirstPage(
    private val pagerState: PagerState
) {
    suspend fun execute() {
        // Linear easing keeps the scroll speed constant, with no slow start or slow finish.
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        // Fixed target 1 whatever pagerState.currentPage holds, over 100 ms.
        pagerState.animateScrollToPage(1, animationSpec = animationSpec)
    }
}
