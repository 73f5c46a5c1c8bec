/*
 * Calls k on the pet list state 80 times, 10 ms apart, re-reading x and y each pass. If either
 * value is negative, it does nothing.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.State
import petpage.PetPageState
import kotlinx.coroutines.delay

suspend fun runPetLoop(petPage: PetPageState, x: State<Int>, y: State<Int>) {
    if (x.value < 0 || y.value < 0) {
        return
    }
    repeat(80) {
        petPage.petListState().k(
            x.value,
            y.value
        )
        delay(10)
    }
}
