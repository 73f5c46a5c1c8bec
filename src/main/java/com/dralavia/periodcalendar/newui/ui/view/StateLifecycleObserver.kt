/*
 * Forwards each lifecycle event and its owner to the callback currently held in the state, so
 * swapping that callback needs no re-registration.
 */
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.State
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class StateLifecycleObserver(private val block: State<(LifecycleOwner, Lifecycle.Event) -> Unit>) :
    LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) =
        block.value(source, event)
}
