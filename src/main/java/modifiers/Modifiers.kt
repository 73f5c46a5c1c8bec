// Click modifier of the Today cards: the whole card is one tap target.
package modifiers

import androidx.compose.foundation.clickable
import androidx.compose.ui.Modifier

fun Modifier.clickableItem(onClick: () -> Unit): Modifier = clickable(onClick = onClick)
