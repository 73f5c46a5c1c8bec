/*
 * Text layout callback that fits text to its bounds. Each overflowing layout shrinks the font by
 * 1sp, for example from 16sp to 15sp, which yields a new layout and another call. Once a layout
 * fits, the visible flag is set.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

class TextLayoutChanged(
    private val style: MutableState<TextStyle>,
    private val visible: MutableState<Boolean>,
) : (TextLayoutResult) -> Unit {
    override fun invoke(textLayoutResult: TextLayoutResult) {
        textLayoutResult.apply {
            if (!didOverflowHeight && !didOverflowWidth) {
                // The flag is never set back to false here, even if a later layout overflows.
                visible.value = true
            } else {
                // Shrink the font by 1sp until the text fits.
                style.value =
                    style.value.copy(
                        fontSize = (style.value.fontSize.value - 1f).sp,
                    )
            }
        }
    }
}
