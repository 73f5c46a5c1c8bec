/*
 * Draws one row of a pet grid for a lazy list. pets holds the grid already split into rows, and
 * invoke(index) lays out row index as equal-weight cells with a gap of spacingState between them.
 * Each pet cell shows a PetItem built from the whole pet list, with a click listener that can set
 * petToShow. Rows shorter than placeholderCount are padded with empty cells so their column widths
 * match those of full rows.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import com.dralavia.periodcalendar.R
import fn.PetSettingsViewModel
import qi.PetData

class ThemeAndPetPageItemContent(
    private val pets: ArrayList<List<PetData>>,
    private val spacingState: MutableState<Dp>,
    private val viewModel: PetSettingsViewModel,
    private val activity: Activity,
    private val allPetsState: MutableState<List<PetData>>,
    private val petToShow: MutableState<PetData?>,
    private val placeholderCount: MutableState<Int>,
) {
    @Composable
    operator fun invoke(index: Int) {
        // index must be a valid row position in pets, or this throws.
        val rowList = pets[index]
        Row(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = R.dimen.dp_17),
                    end = dimensionResource(id = R.dimen.dp_17)
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacingState.value),
        ) {
            rowList.forEachIndexed { column, _ ->
                Box(modifier = Modifier.weight(1f, fill = true)) {
                    val pet = rowList.getOrNull(column)
                    if (pet != null) {
                        Box(modifier = Modifier.align(Alignment.Center)) {
                            PetItem(
                                pet,
                                viewModel,
                                allPetsState.value,
                                remember(viewModel, activity) {
                                    PetClickListener(viewModel, activity, petToShow)
                                }
                            )
                        }
                    }
                }
            }
            // Empty cells keep the columns aligned when a row is not full
            for (column in rowList.size until placeholderCount.value) {
                // For example, a row of 2 pets with placeholderCount 3 gets one empty cell, so
                // each cell takes a third of the width. A row with 3 or more pets gets none,
                // because the range is empty.
                Box(modifier = Modifier.weight(1f, fill = true)) {}
            }
        }
    }
}
