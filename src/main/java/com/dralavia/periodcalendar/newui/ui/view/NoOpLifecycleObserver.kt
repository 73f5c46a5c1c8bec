package com.dralavia.periodcalendar.newui.ui.view

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Lifecycle event handler that ignores every event.
 */
object NoOpLifecycleObserver : Function2<LifecycleOwner, Lifecycle.Event, Unit> {
    /**
     * Every owner and event is accepted and dropped; nothing is retained.
     */
    override fun invoke(owner: LifecycleOwner, event: Lifecycle.Event) {
    }
}
