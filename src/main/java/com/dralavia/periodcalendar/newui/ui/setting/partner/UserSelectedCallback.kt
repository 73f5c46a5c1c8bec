package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/**
 * Stores the measured height of a laid out element in dp
 */
internal class UserSelectedCallback(
    private val density: Density,
    private val avatarState: MutableState<Dp>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(it: LayoutCoordinates) {
        // Converts the laid-out pixel height to dp; at density 2, 96 px becomes 48 dp.
        avatarState.value = with(density) { it.size.height.toDp() }
    }
}
