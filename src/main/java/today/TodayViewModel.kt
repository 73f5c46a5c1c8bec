// State of the Today tab: where today stands in the cycle and the symptoms logged today.
package today

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.DateUtils
import app.core.PeriodCalculator
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity
import com.dralavia.periodcalendar.newui.ui.today.PeriodType
import com.dralavia.periodcalendar.view.SymptomTypeData
import java.util.StringTokenizer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TodayViewModel(application: Application) : AndroidViewModel(application) {

    /** Today in the cycle. [cycleDay] counts from 1 on the period's first day; 0 without any period. */
    data class CycleStatus(
        val cycleDay: Int,
        val onPeriod: Boolean,
        val daysToNextPeriod: Int,
        val pregnant: Boolean,
        /** Today's phase as the Calendar tab marks the day; null in pregnancy or without periods. */
        val phase: PeriodType? = null
    )

    private val _symptoms = MutableStateFlow<List<Int>>(emptyList())
    /** Icons (drawable ids) of the symptoms logged today, in the order they were logged. */
    val symptoms: StateFlow<List<Int>> = _symptoms

    private val _status = MutableStateFlow<CycleStatus?>(null)
    val status: StateFlow<CycleStatus?> = _status

    /** Reads today's note and maps its "id:value#id:value" symptoms to their icons. */
    fun loadSymptoms() {
        val context = getApplication<Application>()
        val note = DateUtils.periodDao.getNoteAt(context, PeriodCalculator.toDay(System.currentTimeMillis()))
        val text = note?.symptoms ?: ""
        val catalog = SymptomTypeData(context).getSymptoms()
        val icons = ArrayList<Int>()
        val tokenizer = StringTokenizer(text, "#")
        while (tokenizer.hasMoreTokens()) {
            val entry = tokenizer.nextToken()
            val id = entry.substringBeforeLast(":").trim().toIntOrNull() ?: continue
            val icon = catalog[id]?.get("img") ?: continue
            if (icon != 0) icons.add(icon)
        }
        _symptoms.value = icons
    }

    /** Works out the cycle day and the days to the next period from the recorded periods. */
    fun loadStatus() {
        val context = getApplication<Application>()
        val calculator = DateUtils.calculator
        val today = PeriodCalculator.toDay(System.currentTimeMillis())
        val period = calculator.findPeriodAt(context, today)
        if (period == null) {
            _status.value = CycleStatus(0, false, -1, false)
            return
        }
        val cycle = calculator.getCycleLength(context, period).coerceAtLeast(1)
        var start = PeriodCalculator.toDay(period.menses_start)
        // Past the expected next start, the prediction repeats the cycle from the latest period.
        val elapsed = calculator.daysBetween(start, today)
        if (elapsed >= cycle && !period.isPregnancy) {
            start = calculator.addDays(start, (elapsed / cycle) * cycle)
        }
        val cycleDay = calculator.daysBetween(start, today) + 1
        val nextStart = calculator.addDays(start, cycle)
        // The bleeding, fertile and ovulation days follow the calendar's cell rules, predictions included.
        val cell = calculator.getCell(context, DateUtils.periodDao, today)
        val onPeriod = cell.isMensesDay
        val daysToNext = calculator.daysBetween(today, nextStart)
        val phase = when {
            period.isPregnancy -> null
            onPeriod -> PeriodType.PERIOD
            cell.isFertile || cell.isOvulation -> PeriodType.FERTILE
            daysToNext > calculator.getLutealDays(context) -> PeriodType.FOLLICULAR
            else -> PeriodType.LUTEA_PHASE
        }
        _status.value = CycleStatus(cycleDay, onPeriod, daysToNext, period.isPregnancy, phase)
    }

    /** Opens today's daily log at the symptoms. */
    fun onSymptomsClick(activity: Activity) {
        EntryActivity.startForEdit(activity, PeriodCalculator.toDay(System.currentTimeMillis()), 0, TODAY_ENTRY_REQUEST)
    }

    companion object {
        /** Request code of the daily log opened from the Today tab. */
        const val TODAY_ENTRY_REQUEST = 41
    }
}
