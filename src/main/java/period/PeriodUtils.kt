// Finds the pregnancy among the periods.
package period

import com.dralavia.periodcalendar.model_compat.PeriodCompat

object PeriodUtils {
    /** The newest period record marked as a pregnancy, or null. */
    @JvmStatic fun findPregnancyPeriod(periods: List<PeriodCompat>): PeriodCompat? = periods.firstOrNull { it.isPregnancy() }
}
