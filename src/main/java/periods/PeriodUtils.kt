// Copies of period records.
package periods

import com.dralavia.periodcalendar.model_compat.PeriodCompat

object PeriodUtils {
    /** A new record with the same columns, extension fields and in-memory flags. */
    @JvmStatic
    fun copy(period: PeriodCompat): PeriodCompat =
        PeriodCompat(
            period.menses_start, period.menses_length, period.period_length, period.uid, period.isPregnancy,
            period.toLocalJson(), period.temp2, period.temp3
        ).also {
            it.id = period.id
            it.pregnant = period.pregnant
            it.dueDateManual = period.dueDateManual
            it.checked = period.checked
            it.isShowYear = period.isShowYear
            it.maskPeriods = period.maskPeriods
        }
}
