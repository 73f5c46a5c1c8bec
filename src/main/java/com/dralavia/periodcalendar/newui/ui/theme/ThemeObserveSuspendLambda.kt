/*
 * Attaches a ThemeObserveCallback to the Boolean LiveData currently held in liveDataState, tied to
 * owner's lifecycle. The callback gets the view model, the caller's coroutine scope, the activity
 * and the two shared states.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import host.BaseActivity
import kotlinx.coroutines.CoroutineScope
import petdata.PetData
import petsettings.PetSettingsViewModel
import petsettings.ThemeObserveCallback

class ThemeObserveSuspendLambda(
    private val owner: LifecycleOwner,
    private val liveDataState: MutableState<MutableLiveData<Boolean>>,
    private val vm: PetSettingsViewModel,
    private val activity: BaseActivity,
    private val pendingState: MutableState<Boolean>,
    private val selectedPetState: MutableState<PetData>
) {
    fun observeAdReady(
        scope: CoroutineScope
    ) {
        // The LiveData is read once per call, so a later swap of liveDataState.value leaves this
        // observer on the old one.
        val liveData: LiveData<Boolean> = liveDataState.value
        // LiveData delivers values only while owner is at least STARTED and drops the observer
        // when owner is destroyed.
        liveData.observe(
            owner,
            ThemeObserverWrapper(ThemeObserveCallback(vm, scope, activity, pendingState, selectedPetState))
        )
    }
}
