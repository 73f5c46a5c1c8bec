/*
 * After short delays, passes the pet list state's f a value from the pet's position, unless the
 * pet has left displayList.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.runtime.State
import petpage.PetPageState
import kotlinx.coroutines.delay
import pet.PetData

suspend fun animatePetPosition(
    petData: PetData,
    petPage: PetPageState,
    displayList: State<List<PetData>>,
    listNumWidth: State<Int>
) {
    delay(200)
    // 宠物已不在列表中则不滚动
    if (displayList.value.indexOf(petData) < 0) {
        return
    }
    delay(100)
    // The value is index / listNumWidth + 1, so index 7 with width 3 gives 3.
    petPage.petListState().f(displayList.value.indexOf(petData) / listNumWidth.value + 1, 0)
}
