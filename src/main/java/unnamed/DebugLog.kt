// Language and date-format helpers of the new-UI settings: the language list in display order, the list slot of a locale, and today's date in each date format.
package unnamed

import android.content.Context
import android.content.res.Resources
import app.backup2.LanguageUtils
import app.core.AppSettings
import com.dralavia.periodcalendar.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DebugLog {

    /** Language names in list order; list slot 15 holds stored index 38. */
    @JvmStatic
    fun getLanguages(): Array<String> = AppSettings.getInstance().languageNames

    @JvmStatic
    fun getSystemLocale(): Locale = Resources.getSystem().configuration.locale

    /** List slot of the language that matches the locale, or 0 (English) when none does. */
    @JvmStatic
    fun getLanguageIndex(locale: Locale): Int {
        var stored = -1
        for (i in 0..38) {
            val candidate = LanguageUtils.getLocaleByIndex(i)
            if (candidate.language.equals(locale.language, ignoreCase = true) &&
                (candidate.country.isEmpty() || candidate.country.equals(locale.country, ignoreCase = true))
            ) {
                stored = i
                break
            }
        }
        if (stored == -1) {
            for (i in 0..38) {
                if (LanguageUtils.getLocaleByIndex(i).language.equals(locale.language, ignoreCase = true)) {
                    stored = i
                    break
                }
            }
        }
        return when {
            stored == -1 -> 0
            stored == 38 -> 15
            stored >= 15 -> stored + 1
            else -> stored
        }
    }

    /** Slot 0 is the system format; slots 1 to 9 show today in stored formats 0 to 8. */
    @JvmStatic
    fun getDateFormats(context: Context, locale: Locale): Array<String> {
        val l = locale
        val date = Date()
        val zh = l.language.lowercase() == "zh"
        val de = l.language.lowercase() == "de"
        return arrayOf(
            context.getString(R.string.system_default),
            SimpleDateFormat("dd/MM/yyyy", l).format(date),
            SimpleDateFormat("MM/dd/yyyy", l).format(date),
            SimpleDateFormat("yyyy/MM/dd", l).format(date),
            SimpleDateFormat("dd MM yyyy", l).format(date),
            SimpleDateFormat("yyyy MM dd", l).format(date),
            SimpleDateFormat("yyyy-MM-dd", l).format(date),
            SimpleDateFormat(if (zh) "MM月dd日, yyyy" else "MMM d, yyyy", l).format(date),
            SimpleDateFormat(if (zh) "dd日MM月, yyyy" else if (de) "d. MMM yyyy" else "d MMM, yyyy", l).format(date),
            SimpleDateFormat(if (zh) "yyyy年MM月dd日" else "yyyy MMM d", l).format(date)
        )
    }

    /** Logs which entrance opened a daily-log screen. */
    @JvmStatic
    fun logEntry(context: android.content.Context, position: String?) =
        EventLogger.logEvent(context, "entry", "open", position ?: "")

    /** "day" or "days" in the app language for the count. */
    @JvmStatic
    fun getDayUnit(count: Int, context: Context): String = LanguageUtils.getDayLabel(count, context)

    /** The plural form for the count: one, few (2 to 4 in Czech and Russian) or many. */
    @JvmStatic
    fun getDayStringRes(context: Context, count: Int, one: Int, few: Int, many: Int): Int =
        LanguageUtils.pluralChoose(context, count, one, few, many)

    /** An amount of water in millilitres, e.g. "250 ml". */
    @JvmStatic
    fun formatMilliliters(amount: Int, context: android.content.Context): String =
        amount.toString() + " " + context.getString(com.dralavia.periodcalendar.R.string.unit_ml)

    /** An amount of water in fluid ounces, e.g. "8 fl oz". */
    @JvmStatic
    fun formatOunces(amount: Int, context: android.content.Context): String =
        amount.toString() + " " + context.getString(com.dralavia.periodcalendar.R.string.unit_floz)
}
