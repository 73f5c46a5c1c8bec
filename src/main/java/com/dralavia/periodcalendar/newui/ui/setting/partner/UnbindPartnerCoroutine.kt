package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.activity.ComponentActivity

import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerRepository

/**
 * Lets the repository sync the partner state for [activity]
 */
internal suspend fun unbindPartner(activity: ComponentActivity) {
    // Runs on the caller's dispatcher; UnbindResultCollector launches it on IO.
    val repository = PartnerRepository.instance
    repository.syncPartnerState(activity, true)
}
