/*
 * Returns mapper's result for the item at index; an out-of-range index throws.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import aj.ItemKeySelector

class ItemMapLambda(private val mapper: ItemKeySelector, private val items: List<Any?>) : (Int) -> Any? {

    override operator fun invoke(index: Int): Any? {
        return mapper.invoke(items.get(index))
    }
}
