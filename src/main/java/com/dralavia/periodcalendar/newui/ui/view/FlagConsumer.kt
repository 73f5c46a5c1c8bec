/*
 * Accepts a non-null Boolean flag and ignores it without any effect.
 */
package com.dralavia.periodcalendar.newui.ui.view

internal object FlagConsumer : (Boolean) -> Unit {
    override fun invoke(show: Boolean){}
}
