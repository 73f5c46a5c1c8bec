/*
 * For a supported source, applies the partner theme, refreshes scrollTo, styles the status and
 * navigation bars, and stamps refreshTime. Unsupported sources leave everything untouched.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import com.dralavia.periodcalendar.R
import navbar.NavigationBarUtils
import petpage.PetPageState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import partner.PartnerSupportChecker
import statusbar.StatusBarUtils
import theming.ThemeHelper

suspend fun loadThemeStatusBar(
    from: String,
    activity: Activity,
    scrollTo: Ref.IntRef,
    petPage: PetPageState
) {

    if (PartnerSupportChecker.isSupported(from)) {
        PartnerSupportChecker.applyTheme(activity, from, false)
        // The index is read after applyTheme has run.
        scrollTo.element = petPage.currentThemeIndex(activity)

        val isNight = ThemeHelper.isNightMode(activity)
        // Night mode passes false and day mode passes true, so the argument is always !isNight.
        if (isNight) {
            StatusBarUtils.setLightStatusBar(false, activity)
        } else {
            StatusBarUtils.setLightStatusBar(true, activity)
        }

        // 设置状态栏底部颜色
        val color = activity.getColor(R.color.tab_navi_bg)
        NavigationBarUtils.setNavigationBarColor(activity.window, color)
        // The 100 ms wait comes before refreshTime is stamped, so the recorded time follows the
        // bar changes.
        delay(100)
        // 记录刷新时间
        petPage.refreshTime = System.currentTimeMillis()
    }
}
