// Figures of the running pregnancy, counted from the start of the last period before it (the pregnancy record's start plus its offset): age in weeks and days, the due date (the record's last day: 280 days count both ends) and the pregnancy day.
package unnamed

import android.content.Context
import app.core.DateUtils
import com.dralavia.periodcalendar.model_compat.PeriodCompat

object PregnancyDataHelper {
    private const val DAY = 24L * 60 * 60 * 1000

    class PregnancyAge(val weeks: Int, val days: Int)

    private fun active(context: Context): PeriodCompat? = PregnancyHelper.findActive(DateUtils.getPeriods(context))

    private fun start(p: PeriodCompat): Long = DateUtils.calculator.addDays(p.getMenses_start(), p.getPregnancyStartOffset())

    /** The running pregnancy among the periods (the newest one when it is a pregnancy), else null. */
    @JvmStatic
    fun findPregnancyPeriod(periods: List<PeriodCompat>): PeriodCompat? = PregnancyHelper.findActive(periods)

    @JvmStatic
    fun getPregnancyAge(context: Context): PregnancyAge? {
        val p = active(context) ?: return null
        val total = DateUtils.calculator.daysBetween(start(p), System.currentTimeMillis())
        if (total < 0) return null
        return PregnancyAge(total / 7, total % 7)
    }

    @JvmStatic
    fun getDueDate(context: Context): Long? {
        val p = active(context) ?: return null
        return DateUtils.calculator.addDays(p.getMenses_start(), p.getPeriod_length() - 1) // the record's last day, as the old page shows
    }

    /** Day of the pregnancy on the given time, 1 on its first day. */
    @JvmStatic
    fun getPregnancyDay(time: Long, context: Context): Int? {
        val p = active(context) ?: return null
        val days = DateUtils.calculator.daysBetween(start(p), time)
        return if (days < 0) null else days + 1
    }

    @JvmStatic
    fun formatPregnancyDay(day: Int, context: Context): String =
        context.getString(com.dralavia.periodcalendar.R.string.pregnancy_day, day)
}
