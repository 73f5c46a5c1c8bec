/*
 * Returns null for every index, but items.get still throws for any index outside the list.
 */
package com.dralavia.periodcalendar.newui.ui.analysis

import kotlin.jvm.internal.Lambda

class KeyAtLambda(private val items: List<Any?>) : Lambda<Any?>(1), (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items.get(index)
        return null
    }
}
