/*
 * Runs the wrapped action only when the index is not negative.
 */
package com.dralavia.periodcalendar.newui.ui.view

internal class ConditionalClickAction(private val index: Int, private val action: (() -> Unit)) : (()
-> Unit) {
    override fun invoke() {
        if(index > -1) action.invoke()
    }
}
