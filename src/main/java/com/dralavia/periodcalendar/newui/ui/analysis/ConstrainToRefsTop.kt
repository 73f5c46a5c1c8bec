package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Linking both start and end to the edges of refs centres the element horizontally on refs. Tying
 * its top to refs' bottom places it directly beneath refs.
 */
internal class ConstrainToRefsTop(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(params: ConstrainScope) {
        params.start.linkTo(refs.start)
        params.end.linkTo(refs.end)
        params.top.linkTo(refs.bottom)
    }
}
