/*
 * Clears PetDialogHelper.pendingDialog after 800 ms, unless the coroutine is cancelled first.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import settings.PetDialogHelper
import kotlinx.coroutines.delay

suspend fun resetPetDialogLater() {
    delay(800)
    PetDialogHelper.pendingDialog = null
}
