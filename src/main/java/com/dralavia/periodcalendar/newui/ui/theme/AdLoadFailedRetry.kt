/*
 * Waits one second and marks a retry as pending. Then, if the activity is alive and the page state
 * still allows an ad, it either raises the stored failure count or, once that count is at least
 * two, launches AdLoadFailedShow on the activity's lifecycle scope.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import prefs.NotificationPrefs
import petpage.PetPageState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pet.PetData
import util.ActivityUtils

/**
 * After a failed ad load, counts the failures and shows the pet once
 * the count has reached two.
 */
private suspend fun AdLoadFailedRetry(
    adLoadFailed: PetPageState,
    showAdIdWhenBack: Activity,
    data: PetData,
) {
    delay(1000)
    adLoadFailed.setRetryPending(true)
    if (ActivityUtils.isAlive(showAdIdWhenBack) && adLoadFailed.canShowAd.value) {
        val retryCount = NotificationPrefs.getRetryCount(showAdIdWhenBack)
        // The stored count is read before it is raised. Counts of 0 and 1 only go up by one, so
        // the third qualifying call is the first to show.
        if (retryCount >= 2) {
            (showAdIdWhenBack as LifecycleOwner).lifecycleScope.launch {
                // The cast requires the activity to also be a LifecycleOwner.
                AdLoadFailedShow(showAdIdWhenBack, adLoadFailed, data)
            }
        } else {
            NotificationPrefs.setRetryCount(retryCount + 1, showAdIdWhenBack)
        }
    }
}
