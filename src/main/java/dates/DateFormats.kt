// Date and time formats of the new-UI cards, in the language chosen in the settings.
package dates

import android.content.Context
import app.backup2.LanguageUtils
import com.dralavia.periodcalendar.base.BaseApp
import java.text.DateFormat
import java.text.SimpleDateFormat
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
    fun dateFormat(locale: Locale): DateFormat = dateFormat(BaseApp.getInstance(), locale)

    /** The date format chosen in the settings (LanguageUtil's index); 9, the system one, is the locale's medium date. */
    @JvmStatic
    fun dateFormat(context: Context?, locale: Locale): DateFormat {
        val pattern = pattern(if (context == null) 9 else unnamed.LanguageUtil.getDateFormatIndex(context), locale)
        return if (pattern == null) DateFormat.getDateInstance(DateFormat.MEDIUM, locale) else SimpleDateFormat(pattern, locale)
    }

    /** The pattern of stored format 0 to 8, as the settings pages list them; null for the system format. */
    @JvmStatic
    fun pattern(index: Int, l: Locale): String? {
        val zh = l.language.lowercase() == "zh"
        return when (index) {
            0 -> "dd/MM/yyyy"
            1 -> "MM/dd/yyyy"
            2 -> "yyyy/MM/dd"
            3 -> "dd MM yyyy"
            4 -> "yyyy MM dd"
            5 -> "yyyy-MM-dd"
            6 -> if (zh) "MM月dd日, yyyy" else "MMM d, yyyy"
            7 -> if (zh) "dd日MM月, yyyy" else if (l.language.lowercase() == "de") "d. MMM yyyy" else "d MMM, yyyy"
            8 -> if (zh) "yyyy年MM月dd日" else "yyyy MMM d"
            else -> null
        }
    }
}
