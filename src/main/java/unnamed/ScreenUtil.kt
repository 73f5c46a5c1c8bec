// Screen sizes: the width a phone layout takes on a wide screen.
package unnamed

import kotlin.math.roundToInt

object ScreenUtil {

    private const val PHONE_LAYOUT_WIDTH_DP = 480

    /** A phone-wide layout: 480 dp in pixels at the given density, never wider than the screen. */
    @JvmStatic
    fun getPhoneLayoutWidth(screenWidth: Int, densityDpi: Int): Int {
        val width = (PHONE_LAYOUT_WIDTH_DP * densityDpi / 160f).roundToInt()
        return if (screenWidth > 0) minOf(width, screenWidth) else width
    }
}
