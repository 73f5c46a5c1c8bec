/*
 * Runs the action once per true value emitted into this collector; false is ignored.
 */
package com.dralavia.periodcalendar.newui.ui.view

import kotlinx.coroutines.flow.FlowCollector

internal class FlowBooleanCollector(val  action:(() -> Unit)) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) { action.invoke() }
    }
}
