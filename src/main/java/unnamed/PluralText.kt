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

object PluralText {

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
        val date = Date()
        return arrayOf(context.getString(R.string.system_default)) +
            (0..8).map { SimpleDateFormat(dates.DateFormats.pattern(it, locale), locale).format(date) }
    }

    /** Logs which entrance opened a daily-log screen. */
    @JvmStatic
    fun logEntry(context: android.content.Context, position: String?) =
        EventLogger.logEvent(context, "entry", "open", position ?: "")

    /** "day" or "days" in the app language for the count. */
    @JvmStatic
    fun getDayUnit(count: Int, context: Context): String = LanguageUtils.getDayLabel(count, context)

    /** The interval units of the IUD check: day(s), week(s), month(s); the years it works. */
    @JvmStatic
    fun getDayUnitName(count: Int, context: Context): String = getDayUnit(count, context)

    @JvmStatic
    fun getWeekUnitName(count: Int, context: Context): String =
        context.getString(if (count == 1) R.string.week else R.string.weeks)

    @JvmStatic
    fun getMonthUnitName(count: Int, context: Context): String =
        context.getString(if (count == 1) R.string.month else R.string.months)

    @JvmStatic
    fun getRepeatUnitName(count: Int, context: Context): String =
        context.getString(if (count == 1) R.string.year else R.string.years)

    /** The unit word after the years an implant works. */
    @JvmStatic
    fun getPeriodUnit(count: Int, context: Context): String = getRepeatUnitName(count, context)

    /** "Every n days/weeks/months" for the IUD check interval. */
    @JvmStatic
    fun formatIntervalDays(count: Int, context: Context): String = context.getString(R.string.iud_interval_days, count)

    @JvmStatic
    fun formatIntervalWeeks(count: Int, context: Context): String = context.getString(R.string.iud_interval_weeks, count)

    @JvmStatic
    fun formatIntervalMonths(count: Int, context: Context): String = context.getString(R.string.iud_interval_months, count)

    /** The plural form for the count: one, few (2 to 4 in Czech and Russian) or many. */
    @JvmStatic
    fun getDayStringRes(context: Context, count: Int, one: Int, few: Int, many: Int): Int =
        LanguageUtils.pluralChoose(context, count, one, few, many)

    /** The same as getDayStringRes (the luteal prediction page's name). */
    @JvmStatic
    fun pickRes(context: Context, count: Int, one: Int, few: Int, many: Int): Int =
        getDayStringRes(context, count, one, few, many)

    /** The same as getDayStringRes (the V1 pregnancy page's name). */
    @JvmStatic
    fun getPluralRes(context: Context, count: Int, one: Int, few: Int, many: Int): Int =
        getDayStringRes(context, count, one, few, many)

    /** An amount of water in millilitres, e.g. "250 ml". */
    @JvmStatic
    fun formatMilliliters(amount: Int, context: android.content.Context): String =
        amount.toString() + " " + context.getString(com.dralavia.periodcalendar.R.string.unit_ml)

    /** An amount of water in fluid ounces, e.g. "8 fl oz". */
    @JvmStatic
    fun formatOunces(amount: Int, context: android.content.Context): String =
        amount.toString() + " " + context.getString(com.dralavia.periodcalendar.R.string.unit_floz)

    @JvmStatic
    fun formatMl(amount: Int, context: android.content.Context): String = formatMilliliters(amount, context)

    @JvmStatic
    fun formatOz(amount: Int, context: android.content.Context): String = formatOunces(amount, context)

    @JvmStatic
    fun isRightToLeft(locale: Locale): Boolean = app.core.DateUtils.isRtlLayout(locale)

    /** A clock time in the phone's 12/24-hour style. */
    @JvmStatic
    fun formatTime(context: android.content.Context, hour: Int, minute: Int): String {
        val cal = java.util.Calendar.getInstance()
        cal.set(java.util.Calendar.HOUR_OF_DAY, hour)
        cal.set(java.util.Calendar.MINUTE, minute)
        return android.text.format.DateFormat.getTimeFormat(context).format(cal.time)
    }

    /** A duration in hours, e.g. "1.5 h". */
    @JvmStatic
    fun formatHours(context: android.content.Context, hours: Float): String =
        (if (hours == Math.floor(hours.toDouble()).toFloat()) hours.toInt().toString() else hours.toString()) + " h"

    /** An analytics event with a category. */
    @JvmStatic
    fun logEvent(context: android.content.Context, event: String, category: String) =
        EventLogger.logEvent(context, category, event, "")

    /** The locale of a stored language index (-1: the system's). */
    @JvmStatic
    fun toLocale(languageIndex: Int): Locale =
        if (languageIndex < 0) getSystemLocale() else LanguageUtils.getLocaleByIndex(languageIndex)

    /** One, other or few form of a counted text, as LanguageUtils.pluralChoose. */
    @JvmStatic
    fun pickPluralRes(context: Context, count: Int, one: Int, other: Int, few: Int): Int =
        LanguageUtils.pluralChoose(context, count, one, other, few)

    /** Day title of the late-period reminder: on the expected day, or N days after it. */
    @JvmStatic
    fun formatInputDayTitle(day: Int, context: Context): String =
        if (day == 0) context.getString(R.string.same_day) else context.getString(R.string.days_late, day)

    /** The chosen day count as a short description, e.g. "2 days". */
    @JvmStatic
    fun formatDayDescription(day: Int, context: Context): String = LanguageUtils.formatDayCount(context, day)

    @JvmStatic
    fun weekUnit(count: Int, context: Context): String = LanguageUtils.getWeeksText(count, context)

    @JvmStatic
    fun dayUnit(count: Int, context: Context): String = LanguageUtils.getDayLabel(count, context)

    /** The day-count text for n days: the first resource for 1, the second for 2 to 4, the third otherwise. */
    @JvmStatic
    fun pickDayRes(context: Context, n: Int, oneRes: Int, fewRes: Int, manyRes: Int): Int = when {
        n == 1 -> oneRes
        n in 2..4 -> fewRes
        else -> manyRes
    }

    /** A core funnel event (e.g. "notification1"). */
    @JvmStatic
    fun logCoreEvent(context: Context, event: String, tag: String) {
        android.util.Log.i(tag, event)
        EventLogger.logEvent(context, tag, event, "")
    }
}
