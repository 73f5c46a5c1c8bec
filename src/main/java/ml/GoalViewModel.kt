// State of the first-run guide: the last period's start, the period and cycle lengths, and the step shown.
package ml

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController
import app.core.DateUtils
import app.core.PeriodCalculator
import com.dralavia.periodcalendar.model_compat.PeriodCompat
import unnamed.CommonUtils
import unnamed.DataManager
import unnamed.IntentFactory

class GoalViewModel : ViewModel() {

    val lastPeriodStart = mutableLongStateOf(DateUtils.calculator.getToday())
    val periodLength = mutableIntStateOf(PeriodCalculator.DEFAULT_PERIOD)
    val cycleLength = mutableIntStateOf(PeriodCalculator.DEFAULT_CYCLE)

    /**
     * Brings the guide up to date after the data changed elsewhere (a restore): the stored lengths
     * are read again, and with periods recorded now the guide goes to its last step.
     */
    fun update(navController: NavHostController, refresh: Boolean) {
        val context = navController.context
        periodLength.intValue = DateUtils.calculator.getPeriodLength(context) + 1
        cycleLength.intValue = DateUtils.calculator.getCycleLength(context)
        if (DateUtils.getPeriods(context).isNotEmpty()) {
            navController.navigate(ROUTE_DONE) { launchSingleTop = true }
        }
    }

    /** Keeps the answers (lengths, the last period) and opens the main screen. */
    fun finish(activity: Activity) {
        DataManager.setCycleLength(cycleLength.intValue, activity)
        DataManager.setPeriodLength(periodLength.intValue, activity, true)
        if (DateUtils.getPeriods(activity).isEmpty()) {
            val period = PeriodCompat()
            period.menses_start = lastPeriodStart.longValue
            DateUtils.calculator.addPeriod(activity, DateUtils.periodDao, period)
        }
        CommonUtils.setFirstLaunch(activity, false)
        unnamed.AppConfig.getInstance().setupFinished = true
        activity.startActivity(IntentFactory.createMainIntent(activity))
        activity.finish()
    }

    companion object {
        const val ROUTE_LAST_PERIOD = "last_period"
        const val ROUTE_PERIOD = "period_length"
        const val ROUTE_CYCLE = "cycle_length"
        const val ROUTE_DONE = "done"

        /** The main screen reloads its data when it shows again. */
        @JvmStatic
        fun notifyUpdated(context: Context) {
            unnamed.AppConfig.getInstance().shouldRefresh = true
        }
    }
}
