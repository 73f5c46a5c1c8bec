/*
 * Takes a triple of Long, Float and Int and ignores it.
 */
package com.dralavia.periodcalendar.newui.ui.view

internal object EmptyTripleConsumer : (Triple<Long, Float, Int>) -> Unit {
    override fun invoke(it: Triple<Long, Float, Int>) {}
}
