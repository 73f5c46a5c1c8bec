// Whole days between two times.
package unnamed

import java.util.concurrent.TimeUnit

object DateUtil {
    /** Local midnight of the day of the time. */
    @JvmStatic
    fun normalize(millis: Long): Long = PeriodCalculator.toDay(millis)

    @JvmStatic
    fun daysBetween(from: Long, to: Long): Int =
        TimeUnit.MILLISECONDS.toDays(PeriodCalculator.toDay(to) - PeriodCalculator.toDay(from)).toInt()
}
