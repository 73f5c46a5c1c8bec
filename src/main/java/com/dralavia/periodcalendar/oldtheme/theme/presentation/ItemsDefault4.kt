/*
 * Adds one grid cell per pet, keyed by pet id, and renders each with PetThemeItem. Each cell reads
 * the old-pet lists from OldPetViewModel as lifecycle-aware state. It also passes in a toggle that
 * writes to the shared pet list state.
 */
package com.dralavia.periodcalendar.oldtheme.theme.presentation

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import petmodel.PetModel
import themeui.PetThemeItem
import themeviewmodel.OldPetViewModel
import themeviewmodel.ThemePetViewModel

fun LazyGridScope.GridItemsList(
    pets: List<PetModel>,
    screenState: ThemePetViewModel,
    oldStateUsedForFreeForFewDays: OldPetViewModel,
    yesOldUser: State<List<PetModel>>
) {
    // Lazy grid keys must be unique, so two pets with the same id would fail here.
    items(pets, key = { it.id }) { pet ->
        val oldPets = oldStateUsedForFreeForFewDays.oldPets.collectAsStateWithLifecycle().value
        val oldPetStates = oldStateUsedForFreeForFewDays.oldPetStates.collectAsStateWithLifecycle().value
        // The toggle lambda is rebuilt only when the state holder or the pet changes, so
        // recompositions reuse the same instance.
        val onCheckedChange = remember(yesOldUser, pet) { PetSelectionToggle(yesOldUser, pet) }
        PetThemeItem(pet, screenState, oldPets, oldPetStates, onCheckedChange)
    }
}
