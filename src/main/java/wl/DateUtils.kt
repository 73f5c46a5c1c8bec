// Day-indexed chart dates: the time of the day so many days after the chart's first day.
package wl

object DateUtils {
    @JvmStatic
    fun dayToMillis(startTime: Long, day: Int): Long = unnamed.DateUtil.addDays(day, startTime)
}
