/*
 * Builds the title's constraint block. The text is held to the card's sides by separate start and
 * end margins and placed directly under the image. fillToConstraints on both axes makes its box
 * exactly the leftover area.
 */
package com.dralavia.periodcalendar.newui.ui.setting.support.faq

import androidx.compose.ui.unit.Dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.Dimension

// Fills the space below the image; startMargin is also used as the bottom margin
class TextConstraints(
    private val startMargin: Dp,
    private val endMargin: Dp,
    private val image: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainScope: ConstrainScope) {
        constrainScope.run {
            start.linkTo(parent.start, startMargin)
            end.linkTo(parent.end, endMargin)
            // No margin here, so the text box starts flush under the image. For example, a 180 dp
            // card, 100 dp image and 15 dp bottom margin leave 65 dp of height.
            top.linkTo(image.bottom)
            bottom.linkTo(parent.bottom, startMargin)
            width = Dimension.fillToConstraints
            height = Dimension.fillToConstraints
        }
    }
}
