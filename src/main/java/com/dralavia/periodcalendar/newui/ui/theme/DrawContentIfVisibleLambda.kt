package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.MutableState

import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class DrawContentIfVisibleLambda(visible: MutableState<Boolean>) : (ContentDrawScope) -> Unit {
    private val visible: MutableState<Boolean>

    init {
        this.visible = visible
    }

    /**
     * Draws the content only while visible is true. Before that, nothing is drawn.
     */
    override operator fun invoke(drawScope: ContentDrawScope) {
        if (visible.value) {
            drawScope.drawContent()
        }
    }
}
