/*
 * Animates the held pager to page index 4 over 100 ms with linear easing.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal class ScrollToFourthPage(
    private val pagerState: PagerState
) {
    suspend fun execute() {
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        // The index is fixed, and ScrollToPrevPage sends index 4 back to 1 rather than to 3.
        pagerState.animateScrollToPage(4, animationSpec = animationSpec)
    }
}
