package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.MutableState
import suppliers.PetSizeSupplier
import petpage.PetPageState
import kotlinx.coroutines.delay
import zp.b_2

/**
 * Waits a second, then keeps width and height in sync with the emitted size pairs.
 */
private suspend fun ThemeStateSyncRetry(
    viewModel: PetPageState,
    width: MutableState<Int>,
    height: MutableState<Int>,
) {
    // Cancelling the caller during this wait ends it before any size is collected.
    delay(1000)
    b_2.F(PetSizeSupplier(viewModel, 3)).collect(ThemeStateRetryCollector(width, height))
}
