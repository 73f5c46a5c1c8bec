package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Compose ConstraintLayout rule that pins the element's start to the parent's start with an 18 dp
 * margin and its top to the parent's top.
 */
internal object ConstrainBottomStart : (ConstrainScope) -> Unit {

    override fun invoke(params: ConstrainScope) {
        params.start.linkTo(params.parent.start, 18.dp)
        params.top.linkTo(params.parent.top)
    }
}
