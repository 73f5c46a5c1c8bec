// A context whose resources are in the given language (the speech guide shows in the speech language).
package tts

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LocaleHelper {
    @JvmStatic
    fun wrap(context: Context, locale: Locale): Context {
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
