// Frame of a full-screen Compose page drawn under the status bar: optionally padded below it, content optionally centred.
package scaffold

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun ScreenScaffold(
    statusBarAreaNeedCentered: Boolean,
    statusBarAreaNeedSetPadding: Boolean,
    content: @Composable () -> Unit
) {
    val modifier = if (statusBarAreaNeedSetPadding) Modifier.fillMaxSize().statusBarsPadding() else Modifier.fillMaxSize()
    Box(modifier, contentAlignment = if (statusBarAreaNeedCentered) Alignment.Center else Alignment.TopStart) {
        content()
    }
}
