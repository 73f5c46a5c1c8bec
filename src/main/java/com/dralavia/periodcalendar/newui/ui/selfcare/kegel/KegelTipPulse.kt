package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal suspend fun KegelTipPulse(s: PagerState) {
    // Suspends while s animates to page 5 over 100 ms.
    val channel = tween<Float>(100, 0, LinearEasing); s.animateScrollToPage(5, animationSpec = channel)
}
