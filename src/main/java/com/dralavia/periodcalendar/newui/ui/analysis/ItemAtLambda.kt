/*
 * Turns an index into itemContent(index, items[index]); an index outside items throws before
 * itemContent runs.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import kotlin.jvm.internal.Lambda

class ItemAtLambda(
    private val itemContent: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : Lambda<Any?>(0), (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return itemContent.invoke(index, items[index])
    }
}
