/*
 * Builds a callback that turns self-care music on and saves that choice.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.workout

import android.content.Context
import viewmodel.MusicPlayerState
import prefs.PreferenceHelper

/**
 * The lambda is returned, not run; the "SelfCareMusic" write is applied asynchronously, while the
 * state change is immediate.
 */
internal fun MusicOnAction(state: MusicPlayerState, context: Context) = {
    player?.playWhenReady = true
    state.musicEnabled.value = true
    PreferenceHelper.getPreferences(context).edit().putBoolean("SelfCareMusic", true).apply()
}
