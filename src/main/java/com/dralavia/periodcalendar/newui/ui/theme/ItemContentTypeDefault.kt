/*
 * Index function whose every invocation throws NullPointerException, whatever the index.
 */
package com.dralavia.periodcalendar.newui.ui.theme

class ItemContentTypeDefault protected constructor() : (Int) -> Any? {
    override fun invoke(index: Int): Any? = throw NullPointerException()
}
