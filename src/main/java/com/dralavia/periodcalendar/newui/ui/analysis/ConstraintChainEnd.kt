/*
 * Places a composable in the vertical gap between two references, top under first and bottom above
 * second, at the parent's start edge. The default bias centres it in that gap.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstraintChainEnd(
    private val first: ConstrainedLayoutReference,
    private val second: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.top.linkTo(first.bottom)
        constrainAs.bottom.linkTo(second.top)
    }
}
