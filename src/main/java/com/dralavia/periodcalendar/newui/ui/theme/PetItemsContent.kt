/*
 * Lazy-list item content that renders the theme at each index with ThemeItem inside its own
 * replaceable group. It first fills any change bits that the caller left open in the flags, asking
 * the composer.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import model.ThemeData
import navigation.PageNavigator
import settings.PetSettingsViewModel

class PetItemsContent(
    private val themes: ArrayList<ThemeData>,
    private val navHostController: PageNavigator,
    private val petSettingsViewModel: PetSettingsViewModel,
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        flags: Int,
    ) {
        // Bits 0x6 describe the item scope: if neither is set, 0x4 means changed and 0x2 means
        // unchanged.
        val isSkippingInitialized =
            if (flags and 0x6 == 0) {
                flags or if (composer.changed(itemScope)) 0x4 else 0x2
            } else {
                flags
            }
        // Bits 0x30 describe the index in the same way: 0x20 means changed and 0x10 means
        // unchanged.
        val isDefault =
            if (isSkippingInitialized and 0x30 == 0) {
                isSkippingInitialized or if (composer.changed(index)) 0x20 else 0x10
            } else {
                isSkippingInitialized
            }
        // Recompose unless the scope and index are unchanged and the composer may skip.
        if (isDefault and 0x93 != 0x92 || !composer.skipping) {
            // With flags 0 and an unchanged scope and index, the mask holds 0x12, and 0x12 and
            // 0x93 is 0x12, not 0x92, so the item renders again. An index outside themes throws
            // here.
            val theme = themes[index]
            composer.startReplaceableGroup(-810737213)
            ThemeItem(
                navHostController = navHostController,
                data = theme,
                petSettingsViewModel = petSettingsViewModel,
                composer = composer,
                flags = 0x0,
            )
            composer.endReplaceableGroup()
        } else {
            composer.skipToGroupEnd()
        }
    }
}
