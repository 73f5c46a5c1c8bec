/*
 * Handles each emitted pet list by acting on a target pet id taken from the activity intent. When
 * that id is non-negative, the target string is empty and the list holds the pet, a pet that is
 * not already pending or skipped is queued for the dialog if notifications are enabled. Otherwise
 * it is selected, and the popup is shown as the page state decides.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import ci.PetDialogHelper
import d1.j1_2
import ct.g_2
import fi.NotificationPrefs
import fn.PetPageState
import ji.EventLogger2
import qi.PetData
import rp.PartnerHelper

class PetSelectCollector(
    private val activity: Activity,
    private val target: String,
    private val pageState: PetPageState,
    private val targetPetId: j1_2<Int>,
    private val selectedPet: j1_2<PetData>,
) : g_2<List<PetData>> {

    override suspend fun emit(value: List<PetData>) {
        // -2 means not yet read; an absent extra gives -1, which stops all later steps.
        if (targetPetId.value == -2) {
            val target = activity.intent.getIntExtra("target_pet", -1)
            this.targetPetId.value = target
        }

        if (targetPetId.value > -1) {
            if (target == "") {
                val pet = value.find { it.id == targetPetId.value }
                if (pet != null) {
                    var shouldShowDialog = PetDialogHelper.pendingPet == null

                    if (shouldShowDialog) {
                        shouldShowDialog = !PetDialogHelper.shouldSkip(activity, pet)
                    }

                    if (shouldShowDialog) {
                        val enablePetNotification=NotificationPrefs.isNotificationEnabled(activity)
                        if (enablePetNotification) {
                            PetDialogHelper.pendingPet = pet
                            pageState. petDialogVisible.value = true
                        } else {
                            // 直接進 popup，不跳 dialog
                            this.selectedPet.value = pet
                            // A missing extra counts as empty, so this is true only for an exact
                            // match.
                            pageState.fromMainPagePetDialog = (activity.intent.getStringExtra("from") ?: "") == "MainPagePetDialog"
                            pageState.updateState(false)

                            pageState.popupVisible.value = pageState.shouldShowPopup()

                            if (pageState.shouldShowPopup()) {
                                EventLogger2.instance.init()
                                EventLogger2.logEvent(activity, PartnerHelper.toEventData(pet), "newui_${pet.id}_popupshow")
                            }
                        }

                        // Reset to -1 so later emissions skip this pet; -1 is also not -2, so the
                        // extra is never read again.
                        targetPetId.value = -1
                    }
                }
            }
        }
    }
}
