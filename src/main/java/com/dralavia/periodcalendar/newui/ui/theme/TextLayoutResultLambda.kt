/*
 * Reacts to each text layout result. While the result's e() or d() reports true, the font size in
 * textStyle drops by one. Once neither reports true, visible becomes true.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import d1.j1_2

import w2.f0_2
import w2.k0_2

class TextLayoutResultLambda(textStyle: j1_2<k0_2>, visible: j1_2<Boolean>) : (f0_2) -> Unit {
    private val textStyle: j1_2<k0_2>
    private val visible: j1_2<Boolean> = visible

    init {
        this.textStyle = textStyle
    }

    override operator fun invoke(textLayoutResult: f0_2) {
        // Example: a size of 14 becomes 13, and a later result that still fails makes it 12.
        if (textLayoutResult.e() || textLayoutResult.d()) {
            // Retry with the font size one unit smaller.
            textStyle.value = k0_2.a(
                textStyle.value,
                0L,
                `as`.h_2.z(
                    4294967296L,
                    i3.l_2.e(textStyle.value.a.b) - 1.0f
                ),
                null,
                null,
                0L,
                0,
                0,
                0L,
                null,
                null,
                0,
                16777213
            )
            return
        } else {
            // visible is only ever set to true here, never reset.
            visible.value = true
            return
        }
    }
}
