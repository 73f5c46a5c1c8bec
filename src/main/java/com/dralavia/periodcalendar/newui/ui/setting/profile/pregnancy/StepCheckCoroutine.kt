/*
 * Updates the status bar for OpenPregnancyActivityV2, passing true unless the current step is
 * Congratulation or the dark theme is active.
 */
package com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy

import base.ThemeHelper
import com.dralavia.periodcalendar.newui.ui.setting.profile.pregnancy.open.OpenPregnancyStep
import systemui.SystemBarHelper

internal class StepCheckCoroutine(private val activity: OpenPregnancyActivityV2) {
    fun run() {
        val value = activity.viewModel.currentStep() != OpenPregnancyStep.Congratulation && !ThemeHelper.isDarkTheme(activity)
        SystemBarHelper.updateStatusBar(value, activity)
    }
}
