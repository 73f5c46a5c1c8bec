/*
 * Index function that reads the list element at the index, then returns null.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import java.util.ArrayList

class ItemContentDefault(
    val keyDefault: ItemKeyDefault,
    val items: ArrayList<*>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
