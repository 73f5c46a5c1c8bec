// Language and counted-day texts of the settings list.
package util

import android.content.Context
import app.backup2.LanguageUtils
import java.util.Locale

object LocaleUtils {
    /** Locale of a stored language index; -1 is the system language. */
    @JvmStatic fun getLocale(languageIndex: Int, context: Context): Locale = unnamed.PluralText.toLocale(languageIndex)
    @JvmStatic fun formatDays(days: Int, context: Context): String = LanguageUtils.formatDayCount(context, days)
    @JvmStatic fun formatWeeks(weeks: Int, context: Context): String = weeks.toString() + " " + LanguageUtils.getWeeksText(weeks, context)
    @JvmStatic fun getLanguageNames(): Array<String> = unnamed.PluralText.getLanguages()
    @JvmStatic fun getSystemLanguageName(context: Context): String =
        context.getString(com.dralavia.periodcalendar.R.string.system_default)
}
