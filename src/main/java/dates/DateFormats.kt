// Date and time formats of the new-UI cards, in the language chosen in the settings.
package dates

import android.content.Context
import app.backup2.LanguageUtils
import java.text.DateFormat
import java.util.Locale

object DateFormats {

    /** Locale of the stored language index; -1 (system language) gives the device locale. */
    @JvmStatic
    fun localeOf(language: Int, context: Context): Locale =
        if (language < 0) context.resources.configuration.locale ?: Locale.getDefault()
        else LanguageUtils.getLocaleByIndex(language)

    @JvmStatic
    fun timeFormat(locale: Locale): DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale)

    @JvmStatic
    fun dateFormat(locale: Locale): DateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale)
}
