// Whether the pages are drawn dark: the system's dark mode or the dark skin.
package themeutil

import android.content.Context
import theme.NightMode
import unnamed.ThemeCache

object ThemeHelper {
    @JvmStatic
    fun isDarkMode(context: Context): Boolean =
        NightMode.isEnabled(context) || ThemeCache.getSelected(context) == "com.dralavia.periodcalendar.skin.new.dark"
}
