// The exercise of one kegel level: squeeze and relax in turn, timed by the level's lengths; the last repeat marks the level done and unlocks the next.
package com.dralavia.periodcalendar.newui.ui.selfcare.kegel

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.dralavia.periodcalendar.R
import com.dralavia.periodcalendar.newui.ui.NavHostEnum
import com.dralavia.periodcalendar.newui.ui.view.KegelTopBar
import com.dralavia.periodcalendar.newui.ui.view.PageEffect
import kegel.KegelViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import util.EventLogger

/** Opens the exercise of level [index] (1-based) from the level list. */
fun openKegelLevel(activity: Activity, navController: NavHostController, index: Int) {
    EventLogger.getInstance().logEvent(activity, "selfcare", "click_kegel_level", index.toString())
    navController.navigate(NavHostEnum.KegelPage.title + "/" + index)
}

@Composable
fun KegelPage(level: Int, navController: NavHostController) {
    val context = LocalContext.current
    val item = KegelViewModel.levels()[(level - 1).coerceIn(0, KegelViewModel.LEVELS - 1)]
    var repeat by remember { mutableIntStateOf(1) }
    var squeezing by remember { mutableStateOf(true) }
    var secondsLeft by remember { mutableIntStateOf(item.holdSeconds) }
    var paused by remember { mutableStateOf(false) }
    var done by remember { mutableStateOf(false) }
    PageEffect()
    BackHandler { navController.popBackStack() }

    // One tick a second on the main thread's clock: a phase ends at 0 and hands over to the other; the last rest ends the level.
    LaunchedEffect(paused, done) {
        while (!paused && !done) {
            withContext(Dispatchers.Main) { delay(1000) }
            secondsLeft--
            if (secondsLeft <= 0) {
                if (squeezing) {
                    squeezing = false
                    secondsLeft = item.relaxSeconds
                } else if (repeat < item.repeats) {
                    repeat++
                    squeezing = true
                    secondsLeft = item.holdSeconds
                } else {
                    done = true
                    KegelViewModel.completeLevel(context, level)
                    EventLogger.getInstance().logEvent(context, "selfcare", "kegel_level_done", level.toString())
                }
            }
        }
    }

    Column(Modifier.fillMaxSize().background(Color(0xFFF6F7FB))) {
        KegelTopBar(stringResource(R.string.kegel_level, level.toString()), { navController.popBackStack() }, R.drawable.vector_back_new)
        Column(
            modifier = Modifier.fillMaxWidth().weight(1f).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            if (done) {
                Text(stringResource(R.string.kegel_level_done), color = Color(0xFFFF6699), fontSize = 28.sp, fontWeight = FontWeight.Bold)
                Button(onClick = { navController.popBackStack() }, modifier = Modifier.padding(top = 32.dp)) {
                    Text(stringResource(R.string.selfcare_done))
                }
            } else {
                Box(
                    modifier = Modifier
                        .size(if (squeezing) 200.dp else 150.dp)
                        .clip(CircleShape)
                        .background(if (squeezing) Color(0xFFFF6699) else Color(0xFFB6B9FF)),
                    contentAlignment = Alignment.Center
                ) {
                    Text(secondsLeft.toString(), color = Color.White, fontSize = 56.sp, fontWeight = FontWeight.Bold)
                }
                Text(
                    stringResource(if (squeezing) R.string.kegel_squeeze else R.string.kegel_relax),
                    modifier = Modifier.padding(top = 24.dp),
                    color = Color(0xFF171633),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    stringResource(R.string.kegel_repeat_count, repeat, item.repeats),
                    modifier = Modifier.padding(top = 8.dp),
                    color = Color(0x99000000),
                    fontSize = 16.sp
                )
                Button(onClick = { paused = !paused }, modifier = Modifier.padding(top = 32.dp)) {
                    Text(stringResource(if (paused) R.string.kegel_resume else R.string.kegel_pause))
                }
            }
        }
    }
}
