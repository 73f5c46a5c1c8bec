// The locale of a language setting index.
package utils

import java.util.Locale

object LocaleUtils {
    @JvmStatic
    fun getLocale(language: Int): Locale = unnamed.PluralText.toLocale(language)
}
