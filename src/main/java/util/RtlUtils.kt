// Right-to-left layout check for Compose modifiers.
package util

import androidx.compose.ui.unit.LayoutDirection

object RtlUtils {
    @JvmStatic
    fun isRtl(direction: LayoutDirection): Boolean = direction == LayoutDirection.Rtl
}
