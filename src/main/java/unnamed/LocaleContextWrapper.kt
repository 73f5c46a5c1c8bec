// Wraps a context in the language chosen in the settings.
package unnamed

import android.content.Context
import android.content.res.Configuration
import app.backup2.LanguageUtils

object LocaleContextWrapper {
    @JvmStatic
    fun wrap(base: Context): Context {
        val index = UserPrefs.getLanguage(base)
        if (index < 0) return base
        val config = Configuration(base.resources.configuration)
        config.setLocale(LanguageUtils.getLocaleByIndex(index))
        return base.createConfigurationContext(config)
    }
}
