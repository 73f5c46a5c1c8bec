/*
 * Pins an element to its parent's top edge and centers it horizontally between the parent's start
 * and end.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.constraintlayout.compose.ConstrainScope

val ConstrainEdges: ConstrainScope.() -> Unit = {
    top.linkTo(parent.top)
    start.linkTo(parent.start)
    end.linkTo(parent.end)
}
