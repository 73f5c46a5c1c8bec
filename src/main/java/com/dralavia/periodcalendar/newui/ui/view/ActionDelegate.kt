package com.dralavia.periodcalendar.newui.ui.view

/**
 * Delegates to a stored lambda.
 */
class ActionDelegate(
    private val delegate: () -> Unit
) : () -> Unit {
    /**
     * Forwards each call unchanged; exceptions from the delegate reach the caller.
     */
    override fun invoke() {
        delegate()
    }
}
