// Keeps a period record consistent after its dates were changed.
package periodlogic

import com.dralavia.periodcalendar.model_compat.PeriodCompat
import kotlin.math.abs

object PeriodNormalizer {
    /** A bleeding longer than the period is cut to the period length; a negative (predicted) length keeps its sign. */
    @JvmStatic
    fun normalize(period: PeriodCompat) {
        val length = period.menses_length
        if (length != Int.MIN_VALUE && abs(length) > period.period_length) {
            period.menses_length = if (length < 0) -period.period_length else period.period_length
        }
    }
}
