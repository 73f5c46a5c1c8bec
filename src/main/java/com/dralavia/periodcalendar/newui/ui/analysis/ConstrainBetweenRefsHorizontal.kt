package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places the element at the parent's top and between two references: its start follows refsA's end
 * and its end follows refsB's start. Bound on both sides, it is centred in the space between refsA
 * and refsB.
 */
internal class ConstrainBetweenRefsHorizontal(private val refsA: ConstrainedLayoutReference, private val refsB: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {

    override fun invoke(params: ConstrainScope) {
        params.top.linkTo(params.parent.top)

        params.start.linkTo(refsA.end)

        params.end.linkTo(refsB.start)
    }
}
