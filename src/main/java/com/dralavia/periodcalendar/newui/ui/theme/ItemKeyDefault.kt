/*
 * Singleton index function that returns null for every index.
 */
package com.dralavia.periodcalendar.newui.ui.theme

object ItemKeyDefault : (Int) -> Any? {

    override fun invoke(index: Int): Any? = null
}
