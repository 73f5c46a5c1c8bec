/*
 * Applies partner support for a theme key, then restyles the system bars. It waits 500 ms first
 * when PartnerSupportChecker reports the key enabled.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import com.dralavia.periodcalendar.R
import host.BaseActivity
import kotlinx.coroutines.delay
import petsettings.PetSettingsViewModel
import support.PartnerSupportChecker
import themeutil.ThemeHelper
import uiutil.StatusBarStyle
import windowutil.WindowHelper
import kotlin.jvm.internal.Ref

class ThemeStatusBarSuspendLambda(
    private val themeKey: String,
    private val activity: BaseActivity,
    private val styleRef: Ref.IntRef,
    private val vm: PetSettingsViewModel
) {
    suspend fun run() {
        if (PartnerSupportChecker.isEnabled(themeKey)) {
            delay(500)
        }
        PartnerSupportChecker.apply(activity, themeKey, true)
        // Written through Ref.IntRef so the code holding the same ref sees the new style.
        styleRef.element = vm.getThemeStyle(activity)
        // Status bar style follows whether the current theme is dark
        if (ThemeHelper.isDark(activity)) {
            // Dark themes pass false and light themes pass true.
            StatusBarStyle.applyTransition(false, activity)
        } else {
            StatusBarStyle.applyTransition(true, activity)
        }
        val navColor = activity.getColor(R.color.tab_navi_bg)
        // The navigation bar takes tab_navi_bg, read from the activity after the theme has been
        // applied.
        WindowHelper.applyNavigationBarColor(activity.window, navColor)
        delay(100)
        // The timestamp is taken only after the final 100 ms delay, once the bars have been
        // styled.
        vm.flagClickThemeTime = System.currentTimeMillis()
    }
}
