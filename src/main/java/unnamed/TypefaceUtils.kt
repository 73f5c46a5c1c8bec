// Typeface helpers for custom-drawn labels.
package unnamed

import android.graphics.Typeface
import android.os.Build

object TypefaceUtils {
    /** The given family at medium weight (500) where the platform has weights (API 28+), else bold. */
    @JvmStatic
    fun medium(base: Typeface): Typeface =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) Typeface.create(base, 500, false)
        else Typeface.create(base, Typeface.BOLD)
}
