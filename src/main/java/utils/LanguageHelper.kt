// The app language (a stored index, -1 for the system's) as a Locale, applied to the app's resources.
package utils

import android.content.Context
import app.backup2.LanguageUtils
import java.util.Locale

object LanguageHelper {
    /** The locale of a language index, or null for the system language. */
    @JvmStatic
    fun parseLocale(index: Int): Locale? = if (index < 0) null else LanguageUtils.getLocaleByIndex(index)

    /** Applies the language to the app's resources and returns its locale. */
    @JvmStatic
    fun updateLocale(context: Context, index: Int): Locale =
        if (index < 0) Locale.getDefault() else LanguageUtils.setAppLocale(context, index)
}
