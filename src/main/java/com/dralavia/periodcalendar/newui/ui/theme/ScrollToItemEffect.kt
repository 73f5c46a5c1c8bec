/*
 * Loads the pets for the activity through the view model; PetEntranceEffect runs this on the IO
 * dispatcher.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import activity.HostActivity
import settings.PetSettingsViewModel

class ScrollToItemEffect(
    private val petSettingsViewModel: PetSettingsViewModel,
    private val activity: HostActivity,
) {
    fun run() {
        petSettingsViewModel.loadPets(activity)
    }
}
