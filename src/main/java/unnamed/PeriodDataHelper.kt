// The cycles between recorded periods: the length in days from one period start to the next.
package unnamed

import app.core.AppData
import com.dralavia.periodcalendar.model_compat.PeriodCompat

object PeriodDataHelper {
    /**
     * Cycle lengths from the periods (any order), oldest first. type 1 leaves out cycles that
     * begin with a pregnancy record; other types keep them.
     */
    @JvmStatic
    fun getCycles(type: Int, periods: List<PeriodCompat>?): ArrayList<Int> {
        val cycles = ArrayList<Int>()
        if (periods == null || periods.size < 2) return cycles
        val sorted = periods.sortedBy { it.menses_start }
        for (i in 0 until sorted.size - 1) {
            if (type == 1 && sorted[i].isPregnancy) continue
            cycles.add(AppData.dateUtil.daysBetween(sorted[i].menses_start, sorted[i + 1].menses_start))
        }
        return cycles
    }
}
