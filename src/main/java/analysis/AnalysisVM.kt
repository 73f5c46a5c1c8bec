// State of the 'my cycles' analysis page: the shown mark type, the rows loaded so far, the averages and the fertile and ovulation marks of each cycle.
package analysis

import android.app.Activity
import android.content.Context
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import app.core.DateUtils
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import dates.AppData
import kotlinx.coroutines.CoroutineScope
import today.TodayVM

class AnalysisVM : ViewModel() {

    /** Marks of each cycle, index for index with the cycles (newest first). */
    class CycleMarks(val fertileWindows: List<PeriodCompat>, val ovulations: List<PeriodCompat>)

    val barMaxWidth = mutableStateOf(0.dp)
    /** 0 all marks, 1 periods, 2 ovulation days, 3 fertile windows. */
    val selectedType = mutableIntStateOf(0)
    val settingsVersion = mutableIntStateOf(0)
    val dataVersion = mutableIntStateOf(0)
    /** Rows whose bar is left out when only periods are shown. */
    var hiddenRowCount = 0
    val showsFertileBar = mutableStateOf(false)
    val showsOvulationMark = mutableStateOf(false)
    var emptyData = false

    /** Fertile windows (start date, start day, length) and ovulation days (day of the cycle, date) of every recorded cycle. */
    fun buildChartData(context: Context, refresh: Boolean, filter: Any?): CycleMarks {
        if (refresh) DateUtils.reloadPeriods(context)
        val calc = DateUtils.calculator
        val luteal = calc.getLutealDays(context)
        val fertile = ArrayList<PeriodCompat>()
        val ovulations = ArrayList<PeriodCompat>()
        for (period in cycles(context)) {
            val length = period.period_length
            val window = PeriodCompat()
            val ovulation = PeriodCompat()
            if (length > 0) {
                val ovulationDay = maxOf(1, length - luteal)
                val fertileStart = maxOf(0, ovulationDay - 5)
                window.menses_start = calc.addDays(period.menses_start, fertileStart)
                window.markDay = fertileStart.toLong()
                window.menses_length = ovulationDay + 1 - fertileStart
                ovulation.menses_start = ovulationDay.toLong()
                ovulation.markDay = calc.addDays(period.menses_start, ovulationDay)
            }
            window.period_length = length
            ovulation.period_length = length
            fertile.add(window)
            ovulations.add(ovulation)
        }
        return CycleMarks(fertile, ovulations)
    }

    /** The next rows, PAGE at a time. */
    fun loadMore(cycles: List<PeriodCompat>, activity: Activity, cycleItems: SnapshotStateList<PeriodCompat>,
                 scope: CoroutineScope, isLoading: MutableState<Boolean>) {
        if (isLoading.value || cycleItems.size >= cycles.size) return
        isLoading.value = true
        cycleItems.addAll(cycles.subList(cycleItems.size, minOf(cycles.size, cycleItems.size + PAGE)))
        isLoading.value = false
    }

    /** Back on the page: the data may have changed elsewhere, so it is read again. */
    fun onLifecycleEvent(activity: Activity, todayVM: TodayVM, cycles: List<PeriodCompat>, owner: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            todayVM.reload()
            dataVersion.intValue++
        }
    }

    /** The first rows of the cycles; loadedData holds how many were loaded. */
    fun loadCycles(loadedData: MutableState<Any?>, todayVM: TodayVM, activity: Activity, cycles: List<PeriodCompat>,
                   periods: List<PeriodCompat>, cycleItems: SnapshotStateList<PeriodCompat>) {
        val all = todayVM.cyclesFlow.value
        cycleItems.clear()
        cycleItems.addAll(all.subList(0, minOf(all.size, PAGE)))
        loadedData.value = cycleItems.size
        settingsVersion.intValue++
    }

    /** Averages, marks and the selected type read again after a change. */
    fun reloadSummary(cycles: List<PeriodCompat>, cycleItems: SnapshotStateList<PeriodCompat>, activity: Activity,
                      cycleSetting: MutableState<Int>, selectedIndex: MutableState<Int>, cycleSummary: MutableState<String>,
                      periodSummary: MutableState<String>, chartData: MutableState<CycleMarks>, startTime: MutableState<Long>) {
        cycleSetting.value = AppData.getCycleSetting(activity)
        cycleSummary.value = buildCycleSummary(activity)
        periodSummary.value = buildPeriodSummary(activity, false, null)
        chartData.value = buildChartData(activity, false, null)
        selectedIndex.value = selectedType.intValue
    }

    fun onPageShown(isEmptyData: Boolean, listState: LazyListState) {
        emptyData = isEmptyData
    }

    companion object {
        const val PAGE = 10

        private fun cycles(context: Context): List<PeriodCompat> = DateUtils.getPeriods(context).filter { !it.isPregnancy }

        fun buildCycleSummary(context: Context): String =
            context.getString(R.string.my_cycles_average_cycle, DateUtils.calculator.getAverageCycleLength(context))

        fun buildPeriodSummary(context: Context, refresh: Boolean, filter: Any?): String =
            context.getString(R.string.my_cycles_average_period, DateUtils.calculator.getAveragePeriodLength(context))
    }
}
