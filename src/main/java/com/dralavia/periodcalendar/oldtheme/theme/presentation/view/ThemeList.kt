/*
 * Shows the themes as a horizontally padded, vertically scrolling lazy column with fixed spacing
 * between rows, and builds each row with ThemeItem. Every row gets the same navigation controller
 * and the nullable quiz view model. Scroll position lives in the caller's LazyListState, so it
 * survives recomposition.
 */
package com.dralavia.periodcalendar.oldtheme.theme.presentation.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.navigation.NavHostController
import com.dralavia.periodcalendar.R
import model.ThemeData
import ui.ThemeItem
import viewmodel.PartnerQuizViewModel

@Composable
fun ThemeList(
    themes: List<ThemeData>,
    navHostController: NavHostController,
    partnerQuizViewModel: PartnerQuizViewModel?,
    state: LazyListState
) {
    // An empty list returns before the LazyColumn is created, so nothing is laid out at all.
    if (themes.isEmpty()) return
    LazyColumn(
        modifier = Modifier.fillMaxWidth(),
        state = state,
        contentPadding = PaddingValues(
            start = dimensionResource(id = R.dimen.dp_20),
            end = dimensionResource(id = R.dimen.dp_21)
        ),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = R.dimen.dp_15))
    ) {
        // Keys come from each theme's hashCode. Every theme needs a distinct hash, because
        // LazyColumn rejects duplicate keys.
        items(themes, key = { it.hashCode() }) { theme ->
            ThemeItem(navHostController, partnerQuizViewModel, theme)
        }
    }
}
