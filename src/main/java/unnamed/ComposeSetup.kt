// Sets a composable body as the content of an activity.
package unnamed

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

object ComposeSetup {
    @JvmStatic
    fun setContent(activity: ComponentActivity, content: ComposableContent) {
        activity.setContent {
            content.body.Content()
        }
    }
}
