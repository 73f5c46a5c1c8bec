/*
 * Applies the theme without an ad and resets the ad show count to 0, so ThemeAdFailedDelayLambda
 * starts counting again. It also stores the pet as pending and marks the ad as failed and pending
 * but not ready.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import dialog.PetDialogHelper
import petdata.PetData
import petsettings.PetSettingsViewModel
import prefs.NotificationPrefs

class ThemeAdFailedShowLambda(
    private val activity: Activity,
    private val vm: PetSettingsViewModel,
    private val pet: PetData
) {
    fun run() {
        NotificationPrefs.setAdShowCount(0, activity)
        PetDialogHelper.pendingPet = pet
        vm.adLoadFailed.value = true
        vm.adReady.value = false
        vm.pendingAd.value = true
        applyTheme(activity, pet, vm)
    }
}
