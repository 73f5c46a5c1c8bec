/*
 * Called with the pet whose ad popup is shown. It records that pet in the shared state, clears
 * isAdShowing, blocks further ads and marks the ad ready.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.MutableState
import event.EventLogger2
import host.BaseActivity
import partner.PetEventCategory
import petdata.PetData
import petsettings.PetSettingsViewModel
import text.ValueFormatter

class ThemeAdShowCallback(
    private val vm: PetSettingsViewModel,
    private val mainAct: BaseActivity,
    private val pendingPetAppliedMutable: MutableState<PetData>,
) : Function1<PetData, Unit> {
    override fun invoke(pet: PetData): Unit {
        pendingPetAppliedMutable.value = pet
        vm.isAdShowing = false
        vm.setAdAllowed(false)
        vm.adReady.value = true
        // The logger is started before logEvent is called.
        EventLogger2.instance.start()
        val category = PetEventCategory.eventCategory(pet)
        // The name is built from pet.key with the "newui_" prefix and "_popupshow" suffix.
        val eventName = ValueFormatter.format(pet.key, "newui_", "_popupshow")
        EventLogger2.logEvent(mainAct, category, eventName)
    }
}
