package com.dralavia.periodcalendar.newui.ui.view

/**
 * Action that does nothing.
 */
object NoOpUnitAction : () -> Unit {
    /**
     * Stateless singleton; calling it any number of times has no effect.
     */
    override fun invoke() {
    }
}
