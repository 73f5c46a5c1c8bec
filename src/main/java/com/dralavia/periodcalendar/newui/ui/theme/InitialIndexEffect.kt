/*
 * Writes the pet index that the view model finds for the activity into the given int reference, so
 * every holder of that reference, such as ScrollEffect, sees it.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import activity.HostActivity
import kotlin.jvm.internal.Ref
import settings.PetSettingsViewModel

class InitialIndexEffect(
    private val indexRef: Ref.IntRef,
    private val petSettingsViewModel: PetSettingsViewModel,
    private val activity: HostActivity,
) {
    fun run() {
        indexRef.element = petSettingsViewModel.findPetIndex(activity)
    }
}
