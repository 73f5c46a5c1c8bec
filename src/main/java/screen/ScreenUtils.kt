// Screen width in px and px to dp, for the theme page's grid.
package screen

import android.content.Context

object ScreenUtils {
    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun pxToDp(context: Context, px: Float): Float = screen.pxToDp(context, px)
}
