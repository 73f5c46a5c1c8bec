/*
 * Attaches a CanShowAdObserver to the LiveData held in canShowAd. The observer receives both
 * MutableStates, the page state, the ad info and this coroutine scope.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import petpage.CanShowAdObserver
import petpage.PetPageState
import i.i_2
import kotlinx.coroutines.CoroutineScope
import pet.PetData

/**
 * Observes the ad availability for the lifecycle owner.
 */
fun CoroutineScope.ThemeAdObserverSetup(
    lifecycleOwner: LifecycleOwner,
    canShowAd: MutableState<MutableLiveData<Boolean>>,
    viewModel: PetPageState,
    tempAdSetInfo: i_2,
    tempAdSetInfo2: MutableState<Boolean>,
    canShowAd2: MutableState<PetData?>,
) {
    // The LiveData is read from the state once, so replacing it later leaves this observer on the
    // old instance. Delivery follows the owner's lifecycle.
    canShowAd.value.observe(
        lifecycleOwner,
        CanShowAdObserver(tempAdSetInfo2, canShowAd2, viewModel, tempAdSetInfo, this),
    )
}
