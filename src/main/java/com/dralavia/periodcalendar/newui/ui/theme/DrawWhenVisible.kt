/*
 * Draw callback that paints the wrapped content only while the flag is true; reading the state
 * while drawing makes a flag change trigger a redraw.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class DrawWhenVisible(
    private val visible: MutableState<Boolean>,
) : (ContentDrawScope) -> Unit {
    override fun invoke(drawScope: ContentDrawScope) {
        if (visible.value) {
            drawScope.drawContent()
        }
    }
}
