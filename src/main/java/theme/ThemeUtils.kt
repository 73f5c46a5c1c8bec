// Whether the new-UI pages are drawn dark (night mode).
package theme

import android.content.Context

object ThemeUtils {
    @JvmStatic
    fun isDarkMode(context: Context): Boolean = NightMode.isEnabled(context)
}
