// The skin (theme) the user has chosen.
package theme

import app.remoteconfig.AppSettings
import unnamed.AppContextHolder

object ThemeManager {

    /** Package name of the selected skin; empty for the default one. */
    @JvmStatic
    fun current(): String = try {
        AppSettings.getSelectedTheme(AppContextHolder.get()) ?: ""
    } catch (e: Throwable) {
        ""
    }
}
