package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Centres the element horizontally on refs by linking its start and end to the edges of refs. Its
 * top is linked to refs' bottom, so it sits below refs.
 */
internal class ConstrainToRefsEnd(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(params: ConstrainScope) {
        params.start.linkTo(refs.start)
        params.end.linkTo(refs.end)
        params.top.linkTo(refs.bottom)
    }
}
