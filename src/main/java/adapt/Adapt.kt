// Screen adaptation for Compose sizes: design sizes (for a 375 dp wide screen) scaled to the width of this screen.
package adapt

import android.content.res.Resources
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object Adapt {

    private const val DESIGN_WIDTH_DP = 375f

    private fun factor(): Float {
        val metrics = Resources.getSystem().displayMetrics
        if (metrics.density <= 0f) return 1f
        val widthDp = minOf(metrics.widthPixels, metrics.heightPixels) / metrics.density
        return if (widthDp > 0f) widthDp / DESIGN_WIDTH_DP else 1f
    }

    @JvmStatic
    fun dp(value: Int): Dp = (value * factor()).dp

    @JvmStatic
    fun sp(value: Int): TextUnit = (value * factor()).sp
}
