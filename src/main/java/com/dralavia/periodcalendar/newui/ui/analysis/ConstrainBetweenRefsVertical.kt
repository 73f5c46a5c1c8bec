package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Pins the element's top to the parent's top. It is then stretched between two neighbours, with
 * its start linked to refsA's end and its end to refsB's start, which centres it in the gap
 * between them.
 */
internal class ConstrainBetweenRefsVertical(private val refsA: ConstrainedLayoutReference, private val refsB: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(params: ConstrainScope) {
        params.top.linkTo(params.parent.top)

        params.start.linkTo(refsA.end)

        params.end.linkTo(refsB.start)
    }
}
