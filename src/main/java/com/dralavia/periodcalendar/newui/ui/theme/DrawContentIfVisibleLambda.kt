package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.MutableState as j1_2

import androidx.compose.ui.graphics.drawscope.ContentDrawScope as b_2

class DrawContentIfVisibleLambda(visible: j1_2<Boolean>) : (b_2) -> Unit {
    private val visible: j1_2<Boolean>

    init {
        this.visible = visible
    }

    /**
     * Calls j1() only while visible is true. Before that, nothing is forwarded.
     */
    override operator fun invoke(drawScope: b_2) {
        if (visible.value) {
            drawScope.drawContent()
        }
    }
}
