/*
 * Scrolls the view model's list to the row holding the current pet after short delays. It does
 * nothing if the pet is not in pets.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import model.PetData
import petsettings.PetSettingsViewModel

class ThemeScrollToItemLambda(
    private val current: PetData,
    private val vm: PetSettingsViewModel,
    private val pets: MutableState<List<PetData>>,
    private val visibleCount: MutableState<Int>
) {
    suspend fun scrollToItemIfNeeded() {
        delay(200)
        if (pets.value.indexOf(current) < 0) {
            return
        }
        delay(100)
        val listState: LazyListState = vm.listState
        // One row holds visibleCount pets; four items come before the first row
        listState.scrollToItem(pets.value.indexOf(current) / visibleCount.value + 4, 0)
    }
}
