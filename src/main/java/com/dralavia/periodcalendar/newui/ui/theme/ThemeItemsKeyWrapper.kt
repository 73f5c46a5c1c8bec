/*
 * Turns a list index into the key that the selector returns for the item at that index; an index
 * outside the list throws.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import model.ThemeData
import settings.ThemeKeySelector

class ThemeItemsKeyWrapper(
    private val keySelector: ThemeKeySelector,
    private val items: ArrayList<ThemeData>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int) = keySelector.invoke(items[index])
}
