/*
 * Reacts only to ON_PAUSE; any other lifecycle event returns without touching playback or state.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.workout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import viewmodel.MusicPlayerState

// Pauses playback and marks the page as paused when the lifecycle owner pauses.
class PauseMusicObserver(private val state: MusicPlayerState) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_PAUSE -> {
                mediaPlayer.pause()
                // Set on every pause event, before the music check, so it becomes true even with
                // music disabled.
                state.paused.value = true
                // mediaPlayer pauses regardless, but player is only stopped when the enabled flag
                // is exactly true.
                if (state.musicEnabled.value == true) {
                    player?.playWhenReady = false
                }
            }
            else -> return
        }
    }
}
