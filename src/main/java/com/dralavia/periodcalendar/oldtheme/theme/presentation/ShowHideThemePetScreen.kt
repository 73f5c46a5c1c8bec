/*
 * Shows the pets in a grid inside a dark scaffold, where the column count and gaps follow the
 * screen width. Products and pets load through ThemePetViewModel and old-pet data refreshes
 * through OldPetViewModel. The collected petState feeds GridItemsList, and a back press hands the
 * current theme and pet states to onThemePetBack.
 */
package com.dralavia.periodcalendar.oldtheme.theme.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import screenutils.ScreenUtils
import themeui.OldThemeScaffoldDark
import themeutils.adaptiveDp
import themeviewmodel.OldPetViewModel
import themeviewmodel.ThemePetViewModel

@Composable
fun ShowHideThemePetScreen(
    navHostController: NavHostController,
    viewModel: ThemePetViewModel,
    viewModelOldPet: OldPetViewModel,
) {
    val context = LocalContext.current
    // This runs during composition, so it repeats on every recomposition while either list is
    // empty. The LaunchedEffect below fetches once more on entry.
    if (viewModel.pets.value.isEmpty() || viewModel.storeProducts.value.isEmpty()) {
        viewModel.fetchProductsAndPets(context)
    }
    // Called on every recomposition, not just once.
    viewModelOldPet.getOldPetUpdate(context)
    val gridState = rememberLazyGridState()
    val themeState = viewModel.themeState.collectAsStateWithLifecycle()
    val petState = viewModel.petState.collectAsStateWithLifecycle()
    val density = LocalDensity.current

    val columnCount = remember { mutableStateOf(3) }
    val itemSpacing = adaptiveDp(9)
    val itemWidth = adaptiveDp(100)
    val spacing = remember { mutableStateOf(itemSpacing) }
    // As many fixed-width cells as fit into the screen width
    val screenWidthPx = ScreenUtils.getScreenWidthPx(context)
    val cellWidth = itemWidth + itemSpacing
    // For example, a 109 dp cell at density 2 is 218 px. On a 1080 px screen, 1080 / 218 ≈ 4.95,
    // which truncates to 4 columns.
    columnCount.value = (screenWidthPx / with(density) { cellWidth.toPx() }).toInt()
    // With three or fewer columns, spacing keeps its remembered value, which starts as
    // itemSpacing.
    if (columnCount.value > 3) {
        // Spread the remaining width over the gaps between the columns
        val availableWidthPx = ScreenUtils.getScreenWidthPx(context)
        val columns = columnCount.value.toFloat()
        // Continuing the example, 1080 − 218 × 4 = 208 px of leftover width is split over 3 gaps,
        // about 69.3 px each, then converted to dp.
        val gap = ScreenUtils.pxToDp(
            context,
            (availableWidthPx - with(density) { cellWidth.toPx() } * columns) / (columnCount.value - 1)
        )
        spacing.value = gap.dp
    }

    LaunchedEffect(Unit) {
        viewModel.fetchProductsAndPets(context)
    }
    BackHandler {
        onThemePetBack(context, navHostController, themeState.value, petState.value)
    }
    OldThemeScaffoldDark {
        LazyVerticalGrid(
            columns = GridCells.Fixed(columnCount.value),
            state = gridState,
            horizontalArrangement = Arrangement.spacedBy(spacing.value),
        ) {
            GridItemsList(
                pets = petState.value,
                screenState = viewModel,
                oldStateUsedForFreeForFewDays = viewModelOldPet,
                yesOldUser = petState,
            )
        }
    }
}
