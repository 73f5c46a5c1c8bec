/*
 * Zero-argument function object whose invoke has no effect and returns Unit.
 */
package com.dralavia.periodcalendar.newui.ui.view

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
