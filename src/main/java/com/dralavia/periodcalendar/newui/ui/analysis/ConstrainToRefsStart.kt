package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * The paired start and end links centre the element horizontally on refs. The top link to refs'
 * bottom keeps the element directly under refs in the layout.
 */
internal class ConstrainToRefsStart(private val refs: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(params: ConstrainScope) {
        params.start.linkTo(refs.start)
        params.end.linkTo(refs.end)
        params.top.linkTo(refs.bottom)
    }
}
