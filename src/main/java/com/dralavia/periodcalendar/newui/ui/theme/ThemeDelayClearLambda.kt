/*
 * Waits 800 ms, then clears the shared pending pet in PetDialogHelper.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import settings.PetDialogHelper
import kotlinx.coroutines.delay

class ThemeDelayClearLambda {
    suspend fun run() {
        delay(800)
        PetDialogHelper.pendingPet = null
    }
}
