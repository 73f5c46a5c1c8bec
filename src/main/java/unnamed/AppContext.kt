// The date helper as the background services reach it: app.core.DateUtils' calculator with a day key.
package unnamed

import app.core.DateUtils
import app.core.PeriodCalculator

object AppContext {
    @JvmStatic
    fun getInstance(): AppContext = this

    @JvmField
    val instance: AppContext = this

    /** The store the settings pages refresh (this one). */
    fun dataStore(): AppContext = this

    /** A setting changed: the same as refresh. */
    fun notifyDataChanged(context: android.content.Context, predictionChanged: Boolean, quiet: Boolean) =
        refresh(context, predictionChanged, quiet)

    /** The cycle reminders changed: the period alarms are set again from the new settings. */
    fun updateReminders(context: android.content.Context, reschedule: Boolean, quiet: Boolean) {
        if (reschedule) app.alarm.PeriodAlarmScheduler.getInstance().reschedule(context, false)
    }

    /** Before the reminders are set again: the periods they are built from are reloaded. */
    fun rearrangeReminders(context: android.content.Context, predictionChanged: Boolean, quiet: Boolean) =
        refresh(context, predictionChanged, quiet)

    fun refreshData(context: android.content.Context, predictionChanged: Boolean, quiet: Boolean) =
        refresh(context, predictionChanged, quiet)

    /**
     * Reloads the period list after a setting or a period changed; with [predictionChanged] the
     * predictions built from the old data are dropped too.
     */
    fun refresh(context: android.content.Context, predictionChanged: Boolean, quiet: Boolean) {
        if (predictionChanged) {
            DateUtils.reloadCache(context)
        } else {
            DateUtils.reloadPeriods(context)
        }
    }
    @JvmField
    val dateUtil: DayFormatter = DayFormatter()

    class DayFormatter : PeriodCalculator() {
        /** The local day of a moment, e.g. "2024-05-31", to compare days. */
        override fun formatDay(time: Long): String = DateUtils.calculator.formatDate(time)
    }

    /**
     * Days from today to the next period, ovulation and fertile window (0 while one is on), as
     * {"next_period_days", "next_ovulation_days", "next_fertile_days"}; empty without periods.
     */
    fun getDashboardJson(context: android.content.Context): String {
        val json = org.json.JSONObject()
        val periods = DateUtils.getPeriods(context)
        if (periods.isEmpty()) return json.toString()
        val calc = DateUtils.calculator
        val today = calc.getToday()
        val cycle = maxOf(1, calc.getCycleLength(context))
        val last = periods[0].menses_start
        val mensesEnd = calc.addDays(last, Math.abs(periods[0].menses_length))
        var next = last
        while (calc.daysBetween(today, next) <= 0) next = calc.addDays(next, cycle)
        val nextPeriod = if (today >= last && today <= mensesEnd) 0 else calc.daysBetween(today, next)
        var ovulation = calc.addDays(next, -calc.getLutealDays(context))
        if (calc.daysBetween(today, ovulation) < -1) ovulation = calc.addDays(ovulation, cycle)
        val toOvulation = calc.daysBetween(today, ovulation)
        val toFertile = when {
            toOvulation in -1..5 -> 0
            else -> toOvulation - 5
        }
        json.put("next_period_days", nextPeriod)
        json.put("next_ovulation_days", maxOf(0, toOvulation))
        json.put("next_fertile_days", maxOf(0, toFertile))
        return json.toString()
    }
}
