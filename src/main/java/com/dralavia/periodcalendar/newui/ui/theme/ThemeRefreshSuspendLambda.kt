/*
 * Holds a view model and activity until run passes the activity to vm.refresh.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import unnamed.BaseComposeActivity
import petsettings.PetSettingsViewModel

class ThemeRefreshSuspendLambda(
    private val vm: PetSettingsViewModel,
    private val activity: BaseComposeActivity
) {
    fun run() {
        vm.refresh(activity)
    }
}
