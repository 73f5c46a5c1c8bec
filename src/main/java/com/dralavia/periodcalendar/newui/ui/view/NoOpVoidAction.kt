package com.dralavia.periodcalendar.newui.ui.view

/**
 * Action that does nothing.
 */
object NoOpVoidAction : () -> Unit {
    /**
     * Behaves like NoOpUnitAction; it holds no state, so one instance can be shared.
     */
    override fun invoke() {
    }
}
