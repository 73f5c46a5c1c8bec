/*
 * Keeps a composable level with ref, linking top to top and bottom to bottom, and starts it right
 * after ref's end edge.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

private class ConstraintBoundsFullAlt(private val ref: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(ref.top)
        constrainAs.bottom.linkTo(ref.bottom)
        constrainAs.start.linkTo(ref.end)
    }
}
