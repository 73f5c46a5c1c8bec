// The periods the new-UI pages show: all recorded periods and the cycles among them (newest first), reloaded on demand.
package today

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.core.DateUtils
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class TodayVM(application: Application) : AndroidViewModel(application) {

    private val _periodsFlow = MutableStateFlow<List<PeriodCompat>>(emptyList())
    val periodsFlow: StateFlow<List<PeriodCompat>> = _periodsFlow

    /** Periods that are no pregnancy records. */
    private val _cyclesFlow = MutableStateFlow<List<PeriodCompat>>(emptyList())
    val cyclesFlow: StateFlow<List<PeriodCompat>> = _cyclesFlow

    init {
        reload()
    }

    fun reload() {
        val periods: List<PeriodCompat> = ArrayList(DateUtils.getPeriods(getApplication<Application>()))
        _periodsFlow.value = periods
        _cyclesFlow.value = periods.filter { !it.isPregnancy }
    }
}
