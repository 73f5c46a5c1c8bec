/*
 * Applies a stored theme choice unless ThemeStore.isUnset rejects it. It then writes the resulting
 * theme index into status for the caller and matches the status and navigation bars to the theme.
 * After 100 ms it stamps state.themeAppliedAt with wall-clock milliseconds.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import com.dralavia.periodcalendar.R

import fh.SystemBarHelper

import fn.PetPageState

import i.i_2

import kotlinx.coroutines.delay

import kotlin.jvm.internal.Ref

import kp.ThemeStore

import qp.StatusBarHelper

import si.ThemeHelper

suspend fun ThemeInitCoroutine(
    previouslySelectedId: String,
    activity: i_2,
    status: Ref.IntRef,
    state: PetPageState
) {
    val value: String = previouslySelectedId
    if (ThemeStore.isUnset(value)) {
        return
    }
    ThemeStore.applyTheme(activity, value, false)
    status.element = state.themeIndex(activity)
    if (ThemeHelper.isDarkTheme(activity)) {
        StatusBarHelper.setLightStatusBar(false, activity)
    } else {
        StatusBarHelper.setLightStatusBar(true, activity)
    }
    val color = activity.getColor(R.color.tab_navi_bg)
    SystemBarHelper.setNavigationBarColor(activity.window, color)
    // delay is cancellable; if the coroutine is cancelled here, themeAppliedAt stays unchanged.
    delay(100L)
    state.themeAppliedAt = System.currentTimeMillis()
}
