// A composable screen body wrapped for setContent, with its group key.
package unnamed

import androidx.compose.runtime.Composable

class ComposableContent(val body: Body, val key: Int, val tracked: Boolean) {

    /** Content of a screen drawn by Compose. */
    interface Body {
        @Composable
        fun Content()
    }
}
