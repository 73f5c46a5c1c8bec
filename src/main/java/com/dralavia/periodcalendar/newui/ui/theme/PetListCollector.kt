/*
 * Reacts to each pet list emitted by a flow by opening a dialog or popup, at most once, for the
 * pet id passed in the launching intent. targetPetId is shared state: -2 means not yet read, -1
 * means none or already handled, and any other value is a pending id. This only happens when
 * source is empty. If notifications are enabled, the pet is queued in PetDialogHelper and
 * showPendingPet is raised. Otherwise the pet is selected, the view model is prepared, and
 * showPetPopup is set and logged.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import androidx.compose.runtime.MutableState
import ci.PetDialogHelper
import fi.NotificationPrefs
import fn.PetSettingsViewModel
import ji.EventLogger2
import kotlinx.coroutines.flow.FlowCollector
import qi.PetData
import rp.PartnerHelper

class PetListCollector(
    private val activity: Activity,
    private val source: String,
    private val viewModel: PetSettingsViewModel,
    private val targetPetId: MutableState<Int>,
    private val selectedPet: MutableState<PetData?>,
) : FlowCollector<List<PetData>> {
    override suspend fun emit(value: List<PetData>) {
        val pets = value
        // -2 means the target pet has not been read from the intent yet
        if (targetPetId.value == -2) {
            // A missing extra gives -1, so the lookup below is skipped, and the intent is never
            // read again.
            targetPetId.value = activity.intent.getIntExtra("target_pet", -1)
        }
        if (targetPetId.value > -1) {
            if (source == "") {
                val pet = pets.firstOrNull { it.id == targetPetId.value }
                // If the id is not in this list, or a pet is already pending, or its dialog was
                // already shown, targetPetId keeps its value so a later emission can try again.
                if (pet != null && PetDialogHelper.pendingPet == null && !PetDialogHelper.isPetDialogShown(activity, pet)) {
                    if (NotificationPrefs.isEnabled(activity)) {
                        PetDialogHelper.pendingPet = pet
                        viewModel.showPendingPet.value = true
                    } else {
                        selectedPet.value = pet
                        val showFrom = activity.intent.getStringExtra("from") ?: ""
                        val fromMainPage = showFrom == "MainPagePetDialog"
                        viewModel.fromMainPage = fromMainPage
                        viewModel.setPopupDismissed(false)
                        val show = viewModel.shouldShowPopup()
                        viewModel.showPetPopup.value = show
                        if (viewModel.shouldShowPopup()) {
                            EventLogger2.getInstance().logEvent(
                                activity,
                                PartnerHelper.getEventCategory(pet),
                                "newui_${pet.id}_popupshow"
                            )
                        }
                    }
                    // Marks the target as handled so later emissions of the list do not open the
                    // dialog again.
                    targetPetId.value = -1
                }
            }
        }
    }
}
