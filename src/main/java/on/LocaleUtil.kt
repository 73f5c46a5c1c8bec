// The language code the partner server is told (the app's current locale, e.g. "en").
package on

import android.content.Context

object LocaleUtil {
    @JvmStatic
    fun getLanguage(context: Context): String {
        val locales = context.resources.configuration.locales
        return (if (locales.isEmpty) java.util.Locale.getDefault() else locales[0]).language
    }
}
