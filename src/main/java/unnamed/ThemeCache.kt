// The theme entries the theme screens list, built once per visit and dropped when the screen closes.
package unnamed

import android.content.Context
import app.remoteconfig.AppSettings

object ThemeCache {
    /** Built-in skins in the order the theme lists show them; "" is the default skin. */
    private val builtIn = listOf(
        "",
        "com.dralavia.periodcalendar.skin.new.main",
        "com.dralavia.periodcalendar.skin.new.main4",
        "com.dralavia.periodcalendar.skin.new.main3",
        "com.dralavia.periodcalendar.skin.new.main1",
        "com.dralavia.periodcalendar.skin.new.main2",
        "com.dralavia.periodcalendar.skin.new.dark"
    )
    private var themes: List<String>? = null

    @JvmStatic
    fun getThemes(context: Context): List<String> = themes ?: builtIn.also { themes = it }

    @JvmStatic
    fun getSelected(context: Context): String = AppSettings.getSelectedTheme(context) ?: ""

    @JvmStatic
    fun clear() {
        themes = null
    }
}
