// The first-run guide's screens: the last period's start, the period length, the cycle length, then the main screen.
package am

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.core.DateUtils
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.newuser.NewUserGuideActivity
import ml.GoalViewModel

@Composable
fun GuideContent(activity: NewUserGuideActivity) {
    val navController = rememberNavController()
    val model: GoalViewModel = viewModel()
    activity.navController = navController
    activity.viewModel = model
    NavHost(navController, startDestination = GoalViewModel.ROUTE_LAST_PERIOD) {
        composable(GoalViewModel.ROUTE_LAST_PERIOD) {
            val start = model.lastPeriodStart.longValue
            val today = DateUtils.calculator.getToday()
            GuideStep(
                title = stringResource(R.string.guide_last_period_title),
                value = DateUtils.calculator.formatDate(activity, start, activity.locale),
                onMinus = { model.lastPeriodStart.longValue = DateUtils.calculator.addDays(start, -1) },
                onPlus = { if (start < today) model.lastPeriodStart.longValue = DateUtils.calculator.addDays(start, 1) },
                onNext = { navController.navigate(GoalViewModel.ROUTE_PERIOD) }
            )
        }
        composable(GoalViewModel.ROUTE_PERIOD) {
            val days = model.periodLength.intValue
            GuideStep(
                title = stringResource(R.string.guide_period_length_title),
                value = stringResource(R.string.guide_days, days),
                onMinus = { if (days > 1) model.periodLength.intValue = days - 1 },
                onPlus = { if (days < 15) model.periodLength.intValue = days + 1 },
                onNext = { navController.navigate(GoalViewModel.ROUTE_CYCLE) }
            )
        }
        composable(GoalViewModel.ROUTE_CYCLE) {
            val days = model.cycleLength.intValue
            GuideStep(
                title = stringResource(R.string.guide_cycle_length_title),
                value = stringResource(R.string.guide_days, days),
                onMinus = { if (days > 15) model.cycleLength.intValue = days - 1 },
                onPlus = { if (days < 100) model.cycleLength.intValue = days + 1 },
                onNext = { navController.navigate(GoalViewModel.ROUTE_DONE) }
            )
        }
        composable(GoalViewModel.ROUTE_DONE) {
            Column(
                Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(stringResource(R.string.guide_done_title), style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.height(24.dp))
                Button(onClick = { model.finish(activity) }) {
                    Text(stringResource(R.string.guide_start))
                }
            }
        }
    }
}

/** One question: its title, the value with - and + to change it, and Next. */
@Composable
private fun GuideStep(title: String, value: String, onMinus: () -> Unit, onPlus: () -> Unit, onNext: () -> Unit) {
    Column(
        Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(title, style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.height(24.dp))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            OutlinedButton(onClick = onMinus) { Text("-") }
            Text(value, style = MaterialTheme.typography.titleLarge)
            OutlinedButton(onClick = onPlus) { Text("+") }
        }
        Spacer(Modifier.height(32.dp))
        Button(onClick = onNext) { Text(stringResource(R.string.guide_next)) }
    }
}
