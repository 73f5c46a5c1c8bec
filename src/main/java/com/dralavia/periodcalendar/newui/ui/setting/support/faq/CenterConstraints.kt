package com.dralavia.periodcalendar.newui.ui.setting.support.faq

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.Dimension

// Pins the image to the top centre of the card with a fixed square size
class CenterConstraints(private val size: Dp) : (ConstrainScope) -> Unit {
    /**
     * Linking both start and end to the parent centres the image. With no bottom link, it stays at
     * the top.
     */
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.run {
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            top.linkTo(parent.top)
            width = Dimension.value(size)
            height = Dimension.value(size)
        }
    }
}
