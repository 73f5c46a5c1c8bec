// Whether the app shows its dark theme.
package unnamed

import android.content.Context

object ThemeUtil {
    @JvmStatic
    fun isDarkMode(context: Context): Boolean = SyncPrefs.isDarkMode(context)
}
