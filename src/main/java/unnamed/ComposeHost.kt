// Sets a compiled composable body as an activity's whole content.
package unnamed

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer

object ComposeHost {
    @JvmStatic
    fun setContent(activity: ComponentActivity, block: ComposableBlock) {
        activity.setContent {
            block.invoke(currentComposer, 0)
        }
    }
}
