// Sets a Compose screen as the activity's content.
package unnamed

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable

fun ComponentActivity.setContentViewWithBehavior(content: @Composable () -> Unit) {
    setContent(content = content)
}
