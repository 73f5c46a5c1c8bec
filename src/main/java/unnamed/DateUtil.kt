// Whole days between two times.
package unnamed

import java.util.concurrent.TimeUnit

object DateUtil {
    /** Local midnight of the day of the time. */
    @JvmStatic
    fun normalize(millis: Long): Long = PeriodCalculator.toDay(millis)

    @JvmStatic
    fun daysBetween(from: Long, to: Long): Int =
        Math.round((PeriodCalculator.toDay(to) - PeriodCalculator.toDay(from)).toDouble() / TimeUnit.DAYS.toMillis(1)).toInt()

    // Calendar tab (CalendarFragmentV2): titles, day arithmetic and the period nearest a tapped day.
    @JvmStatic
    fun formatMonthTitle(context: android.content.Context, millis: Long, locale: java.util.Locale?): String =
        app.core.DateUtils.calculator.formatMonth(context, millis, locale)

    @JvmStatic
    fun formatDate(context: android.content.Context, millis: Long, locale: java.util.Locale?): String =
        app.core.DateUtils.calculator.formatDate(context, millis, locale)

    @JvmStatic
    fun formatFullDate(context: android.content.Context, millis: Long, locale: java.util.Locale?): String =
        app.core.DateUtils.calculator.formatFullDate(context, millis, locale)

    /** The time days later (earlier when negative). */
    @JvmStatic
    fun addDays(days: Int, millis: Long): Long = app.core.DateUtils.calculator.addDays(millis, days)

    /** The day in format (its pattern), with the month and day names of locale. */
    @JvmStatic
    fun formatDate(format: java.text.SimpleDateFormat, millis: Long, locale: java.util.Locale): String =
        java.text.SimpleDateFormat(format.toPattern(), locale).format(java.util.Date(millis))

    /** The short day format of the 'my cycles' list, e.g. "Mar 5". */
    @JvmStatic
    fun createDateFormat(context: android.content.Context, locale: java.util.Locale): java.text.SimpleDateFormat =
        java.text.SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(locale, "MMMd"), locale)

    /** The user's cycle length in simple mode, else the average of the logged cycles. */
    @JvmStatic
    fun getCycleLength(context: android.content.Context, simpleMode: Boolean): Int =
        if (simpleMode) app.core.DateUtils.calculator.getCycleLength(context)
        else app.core.DateUtils.calculator.getAverageCycleLength(context)

    /** The logged period whose start lies nearest the day, or null when none is logged. */
    @JvmStatic
    fun findNearPeriod(millis: Long, context: android.content.Context): com.dralavia.periodcalendar.model_compat.PeriodCompat? =
        app.core.DateUtils.getPeriods(context).minByOrNull { Math.abs(daysBetween(it.menses_start, millis)) }
}
