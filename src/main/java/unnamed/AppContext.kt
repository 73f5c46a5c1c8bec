// The date helper as the background services reach it: app.core.DateUtils' calculator with a day key.
package unnamed

import app.core.DateUtils
import app.core.PeriodCalculator

object AppContext {
    @JvmStatic
    fun getInstance(): AppContext = this

    /** The cycle reminders changed: the period alarms are set again from the new settings. */
    fun updateReminders(context: android.content.Context, reschedule: Boolean, quiet: Boolean) {
        if (reschedule) app.alarm.PeriodAlarmScheduler.getInstance().reschedule(context, false)
    }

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
}
