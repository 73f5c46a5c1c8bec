/*
 * Animates the held pager to page index 2 with a 100 ms linear tween, and execute must be awaited
 * inside a coroutine.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal class ScrollToSecondPage(
    private val pagerState: PagerState
) {
    suspend fun execute() {
        // The Float type matches the AnimationSpec type that animateScrollToPage accepts.
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        // Always targets 2, whatever pagerState.currentPage holds, with 100 ms timing.
        pagerState.animateScrollToPage(2, animationSpec = animationSpec)
    }
}
