// The theme management screen of the old theme page: the skins and pets page (ThemeAndPetPage) with no skin preselected.
package com.dralavia.periodcalendar.oldtheme.theme.presentation

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.rememberNavController
import com.dralavia.periodcalendar.newui.ui.theme.ThemeAndPetPage

@Composable
fun ThemeActivityScreen() {
    ThemeAndPetPage(rememberNavController(), "", viewModel())
}
