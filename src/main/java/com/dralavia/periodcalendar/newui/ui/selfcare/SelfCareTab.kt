// The Self-care tab of the main screen: a list of the self-care courses (kegel exercise, workouts, soundscapes) and the navigation to their pages.
package com.dralavia.periodcalendar.newui.ui.selfcare

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.NavHostEnum
import com.dralavia.periodcalendar.newui.ui.selfcare.kegel.KegelListPage
import com.dralavia.periodcalendar.newui.ui.selfcare.kegel.KegelPage
import com.dralavia.periodcalendar.newui.ui.selfcare.soundscapes.SoundscapesActivity
import com.dralavia.periodcalendar.newui.ui.selfcare.workout.WorkoutPage
import com.dralavia.periodcalendar.newui.ui.view.restoreStatusBar
import com.dralavia.periodcalendar.utils.CloudData
import unnamed.DateFormatter
import util.EventLogger

/** The tab: the course list, and the course pages opened from it under their NavHostEnum routes. */
@Composable
fun SelfCareTab() {
    val navController = rememberNavController()
    NavHost(navController = navController, startDestination = NavHostEnum.SelfCarePage.title) {
        composable(NavHostEnum.SelfCarePage.title) { SelfCarePage(navController) }
        composable(NavHostEnum.KegelListPage.title) { KegelListPage(navController) }
        composable(
            NavHostEnum.KegelPage.title + "/{level}",
            arguments = listOf(navArgument("level") { type = NavType.IntType })
        ) { entry ->
            KegelPage(entry.arguments?.getInt("level") ?: 1, navController)
        }
        composable(
            NavHostEnum.WorkOutPage.title + "/{type}",
            arguments = listOf(navArgument("type") { type = NavType.IntType })
        ) { entry ->
            WorkoutPage(entry.arguments?.getInt("type") ?: 0, navController)
        }
        composable(
            NavHostEnum.WorkoutDonePage.title + "/{type}",
            arguments = listOf(navArgument("type") { type = NavType.IntType })
        ) { entry ->
            WorkoutDonePage(entry.arguments?.getInt("type") ?: 0, navController)
        }
    }
}

private class Course(val title: Int, val color: Color, val open: (NavHostController) -> Unit)

@Composable
fun SelfCarePage(navController: NavHostController) {
    val context = LocalContext.current
    // Back from a full-screen course page (kegel levels) the main screen's status bar returns.
    LaunchedEffect(Unit) { (context as? Activity)?.let { restoreStatusBar(it) } }
    val courses = listOf(
        Course(R.string.kegel_exercise, Color(0xFFE9EAFF)) {
            EventLogger.getInstance().logEvent(context, "selfcare", "click_course-kegel", "")
            it.navigate(NavHostEnum.KegelListPage.title)
        },
        Course(R.string.selfcare_period_workout, Color(0xFFFFE4EE)) {
            EventLogger.getInstance().logEvent(context, "selfcare", "click_course-period_workout", "")
            it.navigate(NavHostEnum.WorkOutPage.title + "/0")
        },
        Course(R.string.selfcare_foot_workout, Color(0xFFE4EEFF)) {
            EventLogger.getInstance().logEvent(context, "selfcare", "click_course-foot_workout", "")
            it.navigate(NavHostEnum.WorkOutPage.title + "/1")
        },
        Course(R.string.selfcare_soundscapes, Color(0xFFE8F7EC)) {
            // The page needs at least one theme whose downloaded files are in place.
            if (CloudData.values().any { DateFormatter.isDataReady(context, it) }) {
                context.startActivity(Intent(context, SoundscapesActivity::class.java))
            }
        }
    )
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(Color(0xFFF6F7FB)),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        item {
            Text(
                text = stringResource(R.string.tab_self_care),
                modifier = Modifier.padding(start = 20.dp, top = 24.dp, bottom = 4.dp),
                color = Color(0xFF171633),
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
        }
        items(courses) { course ->
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(16.dp))
                    .background(course.color)
                    .clickable { course.open(navController) }
                    .padding(horizontal = 20.dp, vertical = 28.dp)
            ) {
                Text(
                    text = stringResource(course.title),
                    color = Color(0xDE000000),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}

/** Shown when the last step of a workout is done; back returns to the course list. */
@Composable
fun WorkoutDonePage(courseType: Int, navController: NavHostController) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxSize().background(Color.White).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            text = stringResource(R.string.selfcare_workout_done),
            color = Color(0xFFFF6699),
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold
        )
        Button(
            onClick = {
                EventLogger.getInstance().logEvent(
                    context, "selfcare",
                    if (courseType == 0) "click_course-period_workout_done" else "click_course-foot_workout_done", ""
                )
                navController.popBackStack()
            },
            modifier = Modifier.padding(top = 32.dp)
        ) {
            Text(stringResource(R.string.selfcare_done))
        }
    }
}
