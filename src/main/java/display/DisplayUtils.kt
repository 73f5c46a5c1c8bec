// Screen size checks of the Compose pages.
package display

import android.content.Context

object DisplayUtils {
    /** A screen less than 640dp high counts as small (the kegel tips then use less space). */
    @JvmStatic
    fun isSmallScreen(context: Context): Boolean {
        val metrics = context.resources.displayMetrics
        return metrics.heightPixels / metrics.density < 640f
    }
}
