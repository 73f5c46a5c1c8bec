/*
 * Returns a callback that sets the visible flag on the first list entry whose id matches the
 * item's id.
 */
package com.dralavia.periodcalendar.oldtheme.theme.presentation

import androidx.compose.runtime.State
import models.PetData as PetModel

fun PetSelectionToggle(
    models: State<List<PetModel>>,
    item: PetModel
): (Boolean) -> Unit = { newSelectedState ->
    models.value.find { it.id == item.id }?.visible = newSelectedState
}
