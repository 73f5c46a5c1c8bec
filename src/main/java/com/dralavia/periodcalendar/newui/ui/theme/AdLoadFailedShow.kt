/*
 * Stores the pet as pending, sets the page to loading with the ad visible and no longer offered,
 * then calls switchPet.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import helpers.PetDialogHelper
import prefs.NotificationPrefs
import petpage.PetPageState
import pet.PetData

/**
 * Resets the failure count, stores the pet and switches to it.
 */
internal fun AdLoadFailedShow(
    showAdIdWhenBack: Activity,
    viewModel: PetPageState,
    data: PetData,
) {
    // Zeroing the count makes AdLoadFailedRetry start counting from the beginning.
    NotificationPrefs.setRetryCount(0, showAdIdWhenBack)
    PetDialogHelper.pendingPet = data
    viewModel.isLoading.value = true
    viewModel.canShowAd.value = false
    viewModel.isAdVisible.value = true
    switchPet(showAdIdWhenBack, data, viewModel)
}
