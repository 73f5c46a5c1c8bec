// Cycle length by the chosen average type: the fixed length, or the mean of the recent completed cycles (last month, 3 or 6 months, or "smart": the last year without outliers).
package unnamed

import android.content.Context
import app.core.DateUtils
import com.dralavia.periodcalendar.model_compat.PeriodCompat

object CycleCalculator {
    private const val DAY = 24L * 60 * 60 * 1000

    /**
     * The cycle length for [period]'s prediction under the stored average type. Without completed
     * cycles in the window (or with the fixed type) the stored length is used.
     */
    @JvmStatic
    fun calculateCycleLength(context: Context, period: PeriodCompat?, useAverage: Boolean, includePregnancy: Boolean): Int {
        val fixed = PrefUtil.getCycleLength(28, context)
        val type = PrefUtil.getAverageType(context)
        if (!useAverage || type == PrefUtil.AVERAGE_FIXED) {
            return fixed
        }
        val months = when (type) {
            0 -> 1
            3 -> 3
            2 -> 6
            else -> 12
        }
        val now = System.currentTimeMillis()
        val from = now - months * 31L * DAY
        val periods = PrefUtil.getPeriods(context)
        val cycles = ArrayList<Int>()
        for (i in 1 until periods.size) {
            val older = periods[i]
            val newer = periods[i - 1]
            if (!includePregnancy && older.isPregnancy()) continue
            if (older.getMenses_start() < from && cycles.isNotEmpty()) break
            val days = DateUtils.calculator.daysBetween(older.getMenses_start(), newer.getMenses_start())
            if (days > 0) cycles.add(days)
        }
        if (cycles.isEmpty()) {
            return fixed
        }
        var used: List<Int> = cycles
        if (type == 1) {
            // Smart: cycles outside 21 to 45 days are left out while typical ones remain.
            val typical = cycles.filter { it in 21..45 }
            if (typical.isNotEmpty()) used = typical
        }
        return Math.round(used.sum() / used.size.toFloat())
    }

    /** The cycle length stored on a period record, as the prediction from it uses. */
    @JvmStatic
    fun calculatePeriodLength(context: Context, period: PeriodCompat): Int =
        calculateCycleLength(context, period, true, false)

    @JvmStatic
    fun updatePeriod(context: Context, period: PeriodCompat): Boolean =
        DateUtils.calculator.updatePeriod(context, period)

    /**
     * The period length as a stored menses length (bleeding days - 1): the fixed setting, or the
     * mean of the periods in the span of the period length's average type.
     */
    @JvmStatic
    fun getAveragePeriodLength(context: Context, user: com.dralavia.periodcalendar.model_compat.UserCompat?): Int {
        val fixed = DateUtils.getPeriodLength(context) - 1
        val type = AppContext2.getPeriodLengthType(context)
        if (type == PrefUtil.AVERAGE_FIXED) return fixed
        val months = when (type) {
            0 -> 1
            3 -> 3
            2 -> 6
            else -> 12
        }
        val from = System.currentTimeMillis() - months * 31L * DAY
        val lengths = ArrayList<Int>()
        for (p in PrefUtil.getPeriods(context)) {
            if (p.isPregnancy()) continue
            if (p.getMenses_start() < from && lengths.isNotEmpty()) break
            val length = p.getMensesLengthSafe(true)
            // A negative stored length marks a period whose end was not entered.
            if (length >= 0) lengths.add(length)
        }
        if (lengths.isEmpty()) return fixed
        var used: List<Int> = lengths
        if (type == 1) {
            val typical = lengths.filter { it in 1..9 }
            if (typical.isNotEmpty()) used = typical
        }
        return Math.round(used.sum() / used.size.toFloat())
    }

    /** The longest period length that can be set: a period cannot outlast the cycle. */
    @JvmStatic
    fun getMaxPeriodLength(context: Context, period: PeriodCompat, useAverage: Boolean, includePregnancy: Boolean): Int =
        calculateCycleLength(context, period, useAverage, includePregnancy)
}
