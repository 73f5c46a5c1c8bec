package com.dralavia.periodcalendar.oldtheme.theme.presentation

import androidx.compose.runtime.State
import petmodel.PetModel

fun PetSelectionToggle(
    models: State<List<PetModel>>,
    item: PetModel
): (Boolean) -> Unit = { newSelectedState ->
    models.value.find { it.id == item.id }?.isChecked = newSelectedState
}
