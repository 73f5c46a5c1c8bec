// Sizes and texts for the Compose pages: pixels to dp, the screen width, a string by its id.
package ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

object ComposeUtils {
    @JvmStatic
    fun pxToDp(context: Context, px: Int): Float = px / context.resources.displayMetrics.density

    @JvmStatic
    fun getScreenWidthPx(context: Context): Int = context.resources.displayMetrics.widthPixels

    @Composable
    fun stringRes(id: Int): String = stringResource(id)
}
