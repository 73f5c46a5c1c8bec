/*
 * Returns the given modifier scaled by -1 horizontally when RtlUtils.isRtl reports the current
 * layout direction as right-to-left, and by 1 otherwise, so content is mirrored only in RTL. It
 * follows the Compose compiler calling convention: the caller supplies the Composer and change
 * flags, and the work sits inside a replaceable group with optional tracing.
 */
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.platform.LocalLayoutDirection
import util.RtlUtils

/**
 * Mirrors the modifier horizontally when the layout is right-to-left.
 */
internal object RtlMirrorModifier :(Modifier, Composer, Int) -> Modifier {

    @OptIn(InternalComposeApi::class, ComposeCompilerApi::class)
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier {
        composer.startReplaceableGroup(999557005)
        if (isTraceInProgress()) {
            traceEventStart(999557005, changed, -1, "com.dralavia.periodcalendar.newui.ui.view.imgRtl.<anonymous> (WidgetView.kt:2000)")
        }
        // The vertical scale always stays 1, so only left and right are swapped.
        val fillMaxWidth = modifier.scale(if (RtlUtils.isRtl(composer.consume(LocalLayoutDirection))) -1f else 1f, 1f)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
        composer.endReplaceableGroup()
        return fillMaxWidth
    }
}
