// Title bar of a Compose page whose back arrow runs the page's own back action.
package topbar

import androidx.compose.runtime.Composable

@Composable
fun CommonTopBar(title: String, showEndIcon: Boolean, backNavAction: () -> Unit) {
    com.dralavia.periodcalendar.newui.ui.view.CommonTopBar(
        title = title,
        showEndIcon = showEndIcon,
        onBack = backNavAction
    )
}
