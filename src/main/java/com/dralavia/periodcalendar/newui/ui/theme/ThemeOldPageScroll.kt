/*
 * After 500 ms, applies the index stored in scrollTo to the theme list and records it in
 * themeScrollIndex.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import petpage.PetPageState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

suspend fun scrollPetToIndex(
    scrollTo: Ref.IntRef,
    petPage: PetPageState,
    ratio: Float
) {
    delay(500)
    // If the index equals the one last recorded, f is not called again.
    if (scrollTo.element != petPage.themeScrollIndex.value) {
        petPage.themeListState(0, 0).f(scrollTo.element, -ratio.toInt())
    }
    petPage.themeScrollIndex.value = scrollTo.element
}
