// A plain message dialog of the analysis pages: title, message and an OK button.
package analysis

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dralavia.periodcalendar.R

@Composable
fun ConfirmDialog(title: String, message: String, visible: Boolean, onDismiss: () -> Unit, onConfirm: () -> Unit) {
    if (!visible) return
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onConfirm) { Text(stringResource(R.string.ok)) } },
        title = { Text(title) },
        text = { Text(message) }
    )
}
