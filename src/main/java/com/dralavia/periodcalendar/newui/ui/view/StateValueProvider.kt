/*
 * Reads the state's current Boolean afresh on every invocation.
 */
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.runtime.State

internal class StateValueProvider(val  state: State<Boolean>) : () -> Boolean {
    override fun invoke() = state.value
}
