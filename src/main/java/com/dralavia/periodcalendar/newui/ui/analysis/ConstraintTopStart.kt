/*
 * Anchors a composable at the parent's top-start corner, 18 dp below the top edge and flush with
 * the start edge.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

private object ConstraintTopStart : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.top.linkTo(constrainAs.parent.top, margin = 18.dp)
        constrainAs.start.linkTo(constrainAs.parent.start)
    }
}
