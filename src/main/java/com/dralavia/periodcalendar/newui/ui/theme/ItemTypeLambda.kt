/*
 * Passes the item at index to itemKey; since that is an ItemKeyLambda, the result is always null.
 */
package com.dralavia.periodcalendar.newui.ui.theme

class ItemTypeLambda(itemKey: ItemKeyLambda, items: List<Any?>) : (Int) -> Any? {
    private val itemKey: ItemKeyLambda = itemKey
    private val items: List<Any?> = items

    override operator fun invoke(index: Int): Any? {
        return itemKey.invoke(items.get(index))
    }
}
