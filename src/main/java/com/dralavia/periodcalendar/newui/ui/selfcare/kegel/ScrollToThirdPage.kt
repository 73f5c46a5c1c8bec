/*
 * Animates the held pager to page index 3 over 100 ms at constant speed, like the other
 * fixed-index scroll classes.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal class ScrollToThirdPage(
    private val pagerState: PagerState
) {
    suspend fun execute() {
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        // ScrollToNextPage reaches index 3 forward from 2, and ScrollToPrevPage steps it back to
        // 2.
        pagerState.animateScrollToPage(3, animationSpec = animationSpec)
    }
}
