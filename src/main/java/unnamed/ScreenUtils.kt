// Screen sizes and conversions: screen height, status bar height, px to dp, and the width limit of the content on large screens (600dp).
package unnamed

import android.content.Context
import android.content.res.Resources

object ScreenUtils {
    private const val MAX_CONTENT_DP = 600

    /** The smaller of the offered width and 600dp, in pixels of the given density. */
    @JvmStatic
    fun maxWidth(width: Int, densityDpi: Int): Int {
        val limit = MAX_CONTENT_DP * densityDpi / 160
        return if (limit in 1 until width) limit else width
    }

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun pxToDp(context: Context, px: Int): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getStatusBarHeight(resources: Resources): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
