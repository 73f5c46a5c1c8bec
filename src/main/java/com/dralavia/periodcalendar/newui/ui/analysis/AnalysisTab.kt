// The Analysis tab of the main screen: AnalysisPage with the main screen's view models, the timeline launcher and the log entry for its cards.
package com.dralavia.periodcalendar.newui.ui.analysis

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewmodel.compose.viewModel
import app.core.PeriodCalculator
import com.dralavia.periodcalendar.newui.ui.TabViewModel
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity
import today.TodayViewModel

/** Tab number of the Analysis tab in TabViewModel.currentTab. */
const val ANALYSIS_TAB = 3

/** Request code of the daily log opened from the temperature and weight cards. */
const val ANALYSIS_ENTRY_REQUEST = 31

/**
 * Shows AnalysisPage as the selected tab. [back] runs on the system back gesture (the main screen
 * closes or goes back to Today).
 */
@Composable
fun AnalysisTab(back: () -> Unit) {
    val activity = LocalContext.current as ComponentActivity
    val tabVM: TabViewModel = viewModel(activity)
    val todayVM: TodayViewModel = viewModel(activity)
    SideEffect { tabVM.currentTab = ANALYSIS_TAB }
    // Watch data reaches the page through a reload on resume; this holder keeps the page's key stable.
    val fromWatchLive = remember { MutableLiveData<Long>() }
    val timeLineLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        tabVM.refreshSettings(activity)
    }
    AnalysisPage(
        tabVM = tabVM,
        fromWatchLive = fromWatchLive,
        timeLineLauncher = timeLineLauncher,
        todayVM = todayVM,
        listener = { context ->
            // The cards' buttons open today's daily log, where temperature and weight are entered.
            if (context is Activity) {
                EntryActivity.startForEdit(context, PeriodCalculator.toDay(System.currentTimeMillis()), 0, ANALYSIS_ENTRY_REQUEST)
            }
        },
        back = back,
        blockShowAboutAverageCycleLength = {}
    )
}
