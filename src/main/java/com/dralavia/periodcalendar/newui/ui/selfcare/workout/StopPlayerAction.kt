package com.dralavia.periodcalendar.newui.ui.selfcare.workout

// Stops the music player, then runs the given action.
internal fun StopPlayerAction(action: () -> Unit) = {
    player?.let {
        // With no player, nothing is stopped, but the action still runs.
        it.playWhenReady = false
        it.stop()
    }
    action()
}
