package com.dralavia.periodcalendar.newui.ui.analysis

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

/**
 * Compose ConstraintLayout rule that pins the element's top to the parent's top and its end to the
 * parent's end with an 18 dp margin.
 */
internal object ConstrainTopAlignment : (ConstrainScope) -> Unit {

    override fun invoke(params: ConstrainScope) {
        params.top.linkTo(params.parent.top)
        params.end.linkTo(params.parent.end, 18.dp)
    }
}
