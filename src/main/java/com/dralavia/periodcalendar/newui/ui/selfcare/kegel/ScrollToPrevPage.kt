/*
 * Steps the held pager back one page with a 100 ms linear scroll, except that index 4 or 5 jumps
 * straight to index 1.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal class ScrollToPrevPage(
    private val pagerState: PagerState
) {
    suspend fun execute() {
        // For example, currentPage 3 gives 2, 5 gives 1, and 0 gives -1, which is passed on
        // without clamping.
        val prevPage = if (pagerState.currentPage == 4 || pagerState.currentPage == 5) 1 else pagerState.currentPage - 1
        val animationSpec = tween<Float>(
            durationMillis = 100,
            easing = LinearEasing
        )
        pagerState.animateScrollToPage(prevPage, animationSpec = animationSpec)
    }
}
