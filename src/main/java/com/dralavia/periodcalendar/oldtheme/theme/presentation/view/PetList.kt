/*
 * Adds pets to a lazy list as a grid. The pets are split into rows of count items, and each row
 * becomes one lazy item. Each row is a padded Row of equal-weight cells, with content centred in
 * each cell.
 */
package com.dralavia.periodcalendar.oldtheme.theme.presentation.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.Dp
import com.dralavia.periodcalendar.R
import model.PetData as Pet

/**
 * count must be positive, because chunked rejects a size of zero or less.
 */
fun LazyListScope.petList(
    pets: List<Pet>,
    count: Int,
    spacing: Dp,
    content: @Composable BoxScope.(Pet) -> Unit,
) {
    // Rows of at most `count` pets each
    val petRows = pets.chunked(count)

    // Returns null for every row, so all rows share one content type.
    val contentType = { _: Any? -> null }

    // startIndex is a row index. For example, 7 pets with count 3 give rows of sizes 3, 3 and 1,
    // so there are 3 items.
    items(count = petRows.size, contentType = contentType) { startIndex ->
        val rowItems = petRows[startIndex]
        Row(
            modifier = Modifier
                .padding(
                    start = dimensionResource(R.dimen.dp_17),
                    end = dimensionResource(R.dimen.dp_17),
                    bottom = dimensionResource(R.dimen.dp_18),
                )
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.Top
        ) {
            rowItems.forEachIndexed { index, _ ->
                Box(
                    modifier = Modifier.weight(1f)
                ) {
                    // The index comes from iterating rowItems itself, so getOrNull always finds a
                    // pet here and content runs once per pet.
                    rowItems.getOrNull(index)?.let { pet ->
                        Box(modifier = Modifier.align(Alignment.Center)) {
                            content(pet)
                        }
                    }
                }
            }
            // Empty cells keep the last row aligned with full rows
            repeat(times = count - rowItems.size) {
                // With 7 pets and count 3, the last row gets 2 empty boxes, each weighted 1 like a
                // filled cell.
                Box(
                    modifier = Modifier.weight(1f)
                ) {}
            }
        }
    }
}
