// Today's date as a day number (days since 1970 in local time).
package unnamed

import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateHelper {
    @JvmStatic
    fun today(): Long {
        val now = Calendar.getInstance()
        val offset = TimeZone.getDefault().getOffset(now.timeInMillis)
        return TimeUnit.MILLISECONDS.toDays(now.timeInMillis + offset)
    }

    @JvmStatic
    fun formatDate(context: android.content.Context, time: Long, locale: java.util.Locale): String =
        app.core.DateUtils.calculator.formatDate(context, time, locale)

    /** The start of today (local midnight) in milliseconds. */
    @JvmStatic
    fun todayStart(): Long = app.core.DateUtils.calculator.toDayStart(System.currentTimeMillis())

    @JvmStatic
    fun isSameDay(first: Long, second: Long): Boolean = CycleCalculator.isSameDay(first, second)
}
