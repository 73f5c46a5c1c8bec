/*
 * Maps a list index to the key that the selector gives for the item there; an index outside the
 * list throws.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import model.ThemeData
import pet.PetKeySelector

class PetItemsKeyWrapper(
    private val keySelector: PetKeySelector,
    private val items: ArrayList<ThemeData>,
) : (Int) -> Any? {
    override operator fun invoke(index: Int) = keySelector.invoke(items[index])
}
