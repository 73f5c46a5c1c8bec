/*
 * Anchors a composable to the parent's start edge, with its bottom 18 dp above the parent's bottom
 * edge.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object ConstraintTopEnd : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.bottom.linkTo(constrainAs.parent.bottom, margin = 18.dp)
    }
}
