package com.dralavia.periodcalendar.newui.ui.theme

import providers.PetSizeProvider
import androidx.compose.runtime.MutableState
import petpage.PetPageState
import kotlinx.coroutines.delay
import zp.b_2

/**
 * Waits a second, then keeps width and height in sync with the emitted size pairs.
 */
private suspend fun ThemeStateSyncDelayed(
    viewModel: PetPageState,
    width: MutableState<Int>,
    height: MutableState<Int>,
) {
    delay(1000)
    // collect suspends until the flow completes, so this call returns only then.
    b_2.F(PetSizeProvider(viewModel, 3)).collect(ThemeStatePairCollector(width, height))
}
