/*
 * Compose disposal result that removes the observer from the lifecycle when the effect is
 * disposed, so no more events reach it.
 */
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class LifecycleDisposable(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
