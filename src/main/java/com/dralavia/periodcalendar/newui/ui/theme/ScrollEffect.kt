/*
 * After a 500 ms pause, animates the view model's list to the index held in the shared reference,
 * unless that index is already selected.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import settings.PetSettingsViewModel

class ScrollEffect(
    private val indexRef: Ref.IntRef,
    private val petSettingsViewModel: PetSettingsViewModel,
    private val scrollDistance: Float,
) {
    suspend fun run() {
        delay(500)
        if (indexRef.element == petSettingsViewModel.selectedIndex.value) return
        // The offset truncates toward zero, so a distance of 48.7 becomes -48.
        petSettingsViewModel
            .scrollState(0, 0)
            .animateScrollToItem(
                index = indexRef.element,
                scrollOffset = -scrollDistance.toInt(),
            )
        // This is stored only after the animation completes, so a run cancelled earlier leaves the
        // selection unchanged.
        petSettingsViewModel.selectedIndex.value = indexRef.element
    }
}
