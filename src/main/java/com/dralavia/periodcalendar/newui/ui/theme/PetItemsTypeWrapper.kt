package com.dralavia.periodcalendar.newui.ui.theme

import model.ThemeData

/**
 * Turns a per-pet content-type function into the index-based form that the list calls.
 */
class PetItemsTypeWrapper(
    private val keyDefault: (ThemeData) -> Any?,
    private val items: ArrayList<ThemeData>,
) : (Int) -> Any? {
    // Content type of the item at the given index.
    override fun invoke(index: Int): Any? = keyDefault(items[index])
}
