package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.MutableState
import petpage.PetPageState
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

/**
 * Passes the current width and height to the pet frame every 10 ms for 800 ms,
 * as long as the recorded pet is still the current one and both sizes are known.
 */
private suspend fun ThemeAnimationLoop(
    record: Ref.IntRef,
    viewModel: PetPageState,
    width: MutableState<Int>,
    height: MutableState<Int>,
) {
    // The pet and size check runs only once, so a pet change during the loop does not stop it.
    if (record.element == viewModel.currentPet.value && width.value >= 0 && height.value >= 0) {
        // 80 passes (0, 10, …, 790), each followed by a 10 ms delay: about 800 ms.
        for (j in 0 until 800 step 10) {
            viewModel.getPetFrame(0, 0).k(width.value, height.value)
            delay(10)
        }
    }
}
