// Screen measures the Compose screens need: status bar height in px and px to dp.
package screen

import android.content.Context
import android.content.res.Resources

fun getStatusBarHeight(resources: Resources): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

fun pxToDp(context: Context, px: Float): Float = px / context.resources.displayMetrics.density
