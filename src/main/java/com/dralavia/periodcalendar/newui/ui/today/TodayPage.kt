// The Today tab of the main screen: today's date and place in the cycle, a button to log today, and today's symptoms card.
package com.dralavia.periodcalendar.newui.ui.today

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import app.core.PeriodCalculator
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.Navigator
import com.dralavia.periodcalendar.newui.ui.entry.EntryActivity
import com.dralavia.periodcalendar.newui.ui.view.CommonTopBar
import com.dralavia.periodcalendar.newui.ui.view.OnLifecycleEvent
import com.dralavia.periodcalendar.newui.ui.view.noRippleClickable
import dates.DateFormats
import dimens.scaledDp
import dimens.scaledSp
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import prefs.Prefs
import today.TodayViewModel
import unnamed.TabEvents

@Composable
fun TodayPage() {
    val activity = LocalContext.current as ComponentActivity
    val todayVM: TodayViewModel = viewModel(activity)
    val status by todayVM.status.collectAsState()
    val locale = remember { DateFormats.localeOf(Prefs.language(activity), activity) }
    // A refresh request for the Today tab (new intent, watch data) reloads the cycle status.
    val refreshRequest = TabEvents.todayTab.time.longValue

    LaunchedEffect(refreshRequest) {
        withContext(Dispatchers.IO) { todayVM.loadStatus() }
    }
    // Back from the daily log or another screen: the day's data may have changed.
    val scope = rememberCoroutineScope()
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            scope.launch(Dispatchers.IO) {
                todayVM.loadStatus()
                todayVM.loadSymptoms()
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.screen_background2))
    ) {
        CommonTopBar(
            title = stringResource(R.string.tab_today),
            onEndClick = { Navigator.openSettings(activity) },
            endIcon = R.drawable.vector_main_setting,
            showBack = false,
            showEndIcon = true
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
        ) {
            // Cycle card: the date, where today stands and the way to the next period.
            Column(
                modifier = Modifier
                    .padding(start = scaledDp(13), end = scaledDp(13), top = scaledDp(8), bottom = scaledDp(13))
                    .fillMaxWidth()
                    .background(colorResource(R.color.card_background_69), RoundedCornerShape(scaledDp(24)))
                    .padding(scaledDp(20)),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(scaledDp(8))
            ) {
                Text(
                    text = DateFormats.dateFormat(locale).format(Date()),
                    color = colorResource(R.color.card_text_12),
                    fontSize = scaledSp(16)
                )
                val s = status
                val headline = when {
                    s == null -> ""
                    s.cycleDay <= 0 -> stringResource(R.string.today_no_period)
                    s.pregnant -> stringResource(R.string.today_pregnancy_day, s.cycleDay)
                    s.onPeriod -> stringResource(R.string.today_period_day, s.cycleDay)
                    else -> stringResource(R.string.today_cycle_day, s.cycleDay)
                }
                Text(
                    text = headline,
                    color = colorResource(R.color.card_text),
                    fontSize = scaledSp(26),
                    fontWeight = FontWeight.W700,
                    textAlign = TextAlign.Center,
                    // In pregnancy mode the day opens the baby detail page of the current week.
                    modifier = if (s != null && s.pregnant && s.cycleDay > 0)
                        Modifier.noRippleClickable({ openBabyDetail(activity, s.cycleDay) }, 0) else Modifier
                )
                if (s?.phase != null) {
                    Text(
                        text = stringResource(PHASE_NAMES[s.phase.ordinal]),
                        color = colorResource(R.color.card_text_16),
                        fontSize = scaledSp(16)
                    )
                }
                if (s != null && s.cycleDay > 0 && !s.pregnant) {
                    Text(
                        text = if (s.daysToNextPeriod <= 0) stringResource(R.string.today_period_expected)
                        else stringResource(R.string.today_next_period, s.daysToNextPeriod),
                        color = colorResource(R.color.card_text_16),
                        fontSize = scaledSp(16),
                        textAlign = TextAlign.Center
                    )
                }
                Box(
                    modifier = Modifier
                        .padding(top = scaledDp(8))
                        .height(scaledDp(43))
                        .fillMaxWidth()
                        .background(colorResource(R.color.card_background_14), RoundedCornerShape(scaledDp(16)))
                        .noRippleClickable({ openTodayLog(activity) }, 0),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = stringResource(R.string.today_log),
                        color = Color.White,
                        fontSize = scaledSp(16),
                        fontWeight = FontWeight.W600
                    )
                }
            }
            TodaySymptoms(Modifier, todayVM)
        }
    }
}

/** Names of the cycle phases, in [PeriodType] order. */
private val PHASE_NAMES = intArrayOf(R.string.today_phase_period, R.string.today_phase_follicular, R.string.today_phase_fertile, R.string.today_phase_luteal)

private fun openBabyDetail(activity: Activity, pregnancyDay: Int) {
    val week = (pregnancyDay - 1) / 7 + 1
    activity.startActivity(
        android.content.Intent(activity, com.dralavia.periodcalendar.newui.ui.today.pregnancy.PregnancyBabyDetailActivity::class.java)
            .putExtra("extra_week", week)
            .putExtra("extra_now_week", week)
            .putExtra("extra_now_days_left", (280 - pregnancyDay).coerceAtLeast(0))
    )
}

private fun openTodayLog(activity: Activity) {
    EntryActivity.startForEdit(
        activity,
        PeriodCalculator.toDay(System.currentTimeMillis()),
        0,
        TodayViewModel.TODAY_ENTRY_REQUEST
    )
}
