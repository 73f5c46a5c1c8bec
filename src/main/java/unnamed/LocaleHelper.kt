// The locale of the app language chosen in the settings.
package unnamed

import android.content.Context
import app.backup2.LanguageUtils
import java.util.Locale

class LocaleHelper private constructor(@JvmField val locale: Locale) {
    companion object {
        @JvmStatic
        fun getInstance(context: Context): LocaleHelper {
            val index = UserPrefs.getLanguage(context)
            return LocaleHelper(if (index < 0) Locale.getDefault() else LanguageUtils.getLocaleByIndex(index))
        }
    }
}
