/*
 * Adapts a back callback into a function of type (AnimatedVisibilityScope, Composer, Int) -> Unit,
 * so it can be passed where animated-visibility content is expected. invoke forwards to
 * showFaqContent, which emits TitleLayoutSmallEntry with onBack.
 */
package com.dralavia.periodcalendar.newui.ui.setting.support.faq

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class FaqDetailAnimatedVisibilityContent(
    private val onBack: () -> Unit
) : (AnimatedVisibilityScope, Composer, Int) -> Unit {

    override fun invoke(p1: AnimatedVisibilityScope, p2: Composer, p3: Int) {
        this.showFaqContent(p1, p2, p3)
    }

    fun showFaqContent(
        animatedVisibilityScope: AnimatedVisibilityScope,
        it: Composer,
        i: Int
    ) {
        // The start and end calls are both guarded by isTraceInProgress, so a trace section is
        // opened and closed only while tracing is active.
        if (isTraceInProgress()) {
            traceEventStart(
                -352944661,
                i,
                -1,
                "com.dralavia.periodcalendar.newui.ui.setting.support.faq.FaqDetailScreen.<anonymous>.<anonymous>.<anonymous> (FaqDetailScreen.kt:151)"
            )
        }
        // Default modifier, default mask 1
        TitleLayoutSmallEntry(null, onBack, it, 0, 1)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
