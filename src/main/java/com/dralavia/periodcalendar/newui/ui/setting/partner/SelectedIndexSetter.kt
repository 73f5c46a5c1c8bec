/*
 * Writes a row index into the shared selected index state, letting rows change the selection.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.compose.runtime.MutableState

/**
 * Class for selectedIndex setter
 */
internal class SelectedIndexSetter(private val selectedIndex: MutableState<Int>) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        selectedIndex.setSelectedIndex(p1)
    }
}
