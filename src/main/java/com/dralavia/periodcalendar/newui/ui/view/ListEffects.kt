// Parts of the new-UI list pages: loading more rows near the list's end, and the round floating button.
package com.dralavia.periodcalendar.newui.ui.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** Calls onLoadMore when the last visible row comes within buffer rows of the list's end. */
@Composable
fun LoadMoreEffect(listState: LazyListState, buffer: Int, onLoadMore: () -> Unit) {
    val atEnd by remember(listState) {
        derivedStateOf {
            val last = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return@derivedStateOf false
            last >= listState.layoutInfo.totalItemsCount - 1 - buffer
        }
    }
    LaunchedEffect(atEnd) {
        if (atEnd) onLoadMore()
    }
}

/** The page's floating button (type 2: choose what the list shows). */
@Composable
fun FloatingButton(type: Int, visible: Boolean, onClick: () -> Unit) {
    if (!visible) return
    FloatingActionButton(
        onClick = onClick,
        modifier = Modifier.padding(bottom = 24.dp).size(56.dp),
        containerColor = Color(0xFFFF6699),
        contentColor = Color.White
    ) {
        Text(if (type == 2) "≡" else "+")
    }
}
