/*
 * Builds a callback that turns self-care music off and saves that choice.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.workout

import android.content.Context
import viewmodel.MusicPlayerState
import prefs.PreferenceHelper

/**
 * Calling this only returns the lambda, so nothing changes until it is invoked; a null player just
 * skips the playback step.
 */
internal fun MusicOffAction(state: MusicPlayerState, context: Context) = {
    player?.playWhenReady = false
    state.musicEnabled.value = false
    PreferenceHelper.getPreferences(context).edit().putBoolean("SelfCareMusic", false).apply()
}
