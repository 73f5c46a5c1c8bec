/*
 * Handles a pet being picked. It stores the pet as selected, turns off the page state's expanded
 * and active modes, and shows the popup. It then logs an event named by PartnerHelper.eventName,
 * passing the pet id with "newui_" and "_popupshow" to f_2.c. The state changes happen before the
 * logger is initialised and called.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import ae.f_2

import d1.j1_2

import fn.PetPageState

import i.i_2

import ji.EventLogger2

import qi.PetData

import rp.PartnerHelper

class ItemClickHandler(private val state: PetPageState, private val activity: i_2, selectedState: j1_2<PetData>) : (PetData) -> Unit {
    private val selectedState: j1_2<PetData>

    init {
        this.selectedState = selectedState
    }

    override fun invoke(petData: PetData) {
        this.selectedState.value = petData
        state.expanded = false
        state.setActive(false)
        state.popupVisible.value = true
        EventLogger2.instance.init()
        EventLogger2.logEvent(
            activity,
            PartnerHelper.eventName(petData),
            f_2.c(petData.id, "newui_", "_popupshow")
        )
    }
}
