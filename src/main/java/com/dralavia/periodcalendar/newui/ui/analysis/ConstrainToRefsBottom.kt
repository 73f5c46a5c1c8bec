package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Both horizontal edges are tied to refs, so the element is centred horizontally on it. Its top
 * links to refs' bottom, stacking the element right below refs.
 */
internal class ConstrainToRefsBottom(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(params: ConstrainScope) {
        params.start.linkTo(refs.start)
        params.end.linkTo(refs.end)
        params.top.linkTo(refs.bottom)
    }
}
