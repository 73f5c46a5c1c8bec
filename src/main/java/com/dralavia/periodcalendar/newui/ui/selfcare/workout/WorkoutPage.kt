/*
 * Runs a guided workout screen in Compose. It shows one exercise at a time from a list of image
 * and label resource pairs, a three-minute clock with a progress ring, and controls to pause, go
 * back or forward, and mute background music. All timing lives in the shared MusicPlayerState, and
 * a chain of effects passes control along it: a step change stamps stepChangeTime, one second
 * later countDownStartTime starts the 3-2-1-go animation, that animation stamps exerciseStartTime,
 * and the ticking loop then lowers remainingTime until it requests the next step or sets
 * finishTime. A finishTime stamp releases the top-level player and replaces this screen with the
 * done page.
 */
package com.dralavia.periodcalendar.newui.ui.selfcare.workout

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ScaffoldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import audio.createMusicPlayer
import audio.prepareMusic

import androidx.compose.ui.text.font.FontWeight

import com.google.android.exoplayer2.ExoPlayer
import com.dralavia.periodcalendar.newui.ui.NavHostEnum
import com.dralavia.periodcalendar.newui.ui.view.AppText
import com.dralavia.periodcalendar.newui.ui.view.OnLifecycleEvent
import com.dralavia.periodcalendar.newui.ui.view.PageEffect
import com.dralavia.periodcalendar.newui.ui.view.restoreStatusBar
import com.dralavia.periodcalendar.newui.ui.view.safeClickable


import java.io.File
import java.util.Locale

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import prefs.PreferenceHelper

import androidx.compose.ui.layout.ContentScale

import androidx.navigation.NavHostController

import util.EventLogger
import util.StatusBarUtil

import viewmodel.MusicPlayerState

/**
 * Shared by WorkoutPage, TopBar and loadMusic. Each exit path here (back gesture, back button,
 * finish) pauses it, releases it and sets it to null, and loadMusic builds a player only while
 * this is null, so a reopened page gets a fresh one.
 */
internal var player: ExoPlayer? = null
/**
 * The pause and play taps call pause and start on this directly; it is created once when the file
 * loads and is never replaced here.
 */
internal var mediaPlayer: MediaPlayer = MediaPlayer()

/**
 * Builds the workout screen for one course. courseType 0 selects the period routine and any other
 * value selects the foot routine, while event logging only knows the values 0 and 1.
 */
@Composable
fun WorkoutPage(
    courseType: Int,
    navHostController: NavHostController
) {
    // The cast requires this composable to be hosted in a ComponentActivity; the activity is
    // passed to the status-bar helpers, the logger and the countdown.
    val activity = LocalContext.current as ComponentActivity
    // viewModel() with no key returns the same MusicPlayerState instance to CountDownAnimation and
    // TopBar under the same store owner, which is how the three composables share their state.
    val musicState: MusicPlayerState = viewModel()
    // In each pair, first is a drawable id (the exercise picture) and second is a string id (the
    // label above the clock); currentIndex indexes into this list.
    val list: List<Pair<Int, Int>> = if (courseType == 0) musicState.periodWorkouts else musicState.footWorkouts

    // Applies the status bar style once on entry; the lifecycle hook below applies it again after
    // each resume.
    LaunchedEffect(Unit) {
        StatusBarUtil.updateStatusBar(activity, false)
    }
    // Reapplies the status bar style whenever the page resumes, for example after the user returns
    // from another app.
    OnLifecycleEvent { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            StatusBarUtil.updateStatusBar(activity, false)
        }
    }
    // Runs once per entry, and loadMusic returns early if a player already exists.
    LaunchedEffect(Unit) {
        loadMusic(activity)
    }
    PageEffect()

    // Does the same work as the TopBar onBack: it pauses and releases the player before leaving,
    // pops the screen, restores the status bar and logs a course-specific back event. courseType
    // values other than 0 and 1 log nothing.
    BackHandler {
        player?.setPlayWhenReady(false)
        player?.release()
        player = null
        navHostController.popBackStack()
        restoreStatusBar(activity)
        when (courseType) {
            0 -> {
                EventLogger.getInstance().logEvent(activity, "selfcare", "click_course-period_workout_back", "")
            }

            1 -> {
                EventLogger.getInstance().logEvent(activity, "selfcare", "click_course-foot_workout_back", "")
            }
        }
    }

    // Logs the screen view once each time the page enters composition, with an event name chosen
    // by course.
    LaunchedEffect(Unit) {
        when (courseType) {
            0 -> {
                EventLogger.getInstance().logEvent(activity, "selfcare", "show_course-period_workout", "")
            }

            1 -> {
                EventLogger.getInstance().logEvent(activity, "selfcare", "show_course-foot_workout", "")
            }
        }
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner, so a new observer is registered only when the lifecycle owner changes.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Leaving the foreground puts the page into the paused state, which ends the
                // ticking loop and holds the countdown animation until the user taps play.
                if (event == Lifecycle.Event.ON_PAUSE) {
                    musicState.isPaused.value = true
                    musicState.isPlaying.value = false
                    player?.setPlayWhenReady(false)
                }
            }
        })
    }

    // Stroke width shared by both progress rings.
    val space = dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_8)

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(Color.White)
            .windowInsetsPadding(ScaffoldDefaults.contentWindowInsets)
    ) {
        Column {
            // The picture area takes 1.32 parts of the height against 1.0 for the controls below,
            // about 57% of the column.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1.32f)
            ) {
                Image(
                    painter = painterResource(id = com.dralavia.periodcalendar.R.drawable.ic_workout_bg),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentScale = ContentScale.Crop
                )
                // Drawn between the background and watermark layers; currentIndex must stay within
                // the list's bounds for this lookup.
                Image(
                    painter = painterResource(id = list[musicState.currentIndex.value].first),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.Center),
                    contentScale = ContentScale.Fit
                )
                Image(
                    painter = painterResource(id = com.dralavia.periodcalendar.R.drawable.ic_watermark),
                    contentDescription = "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxHeight(),
                    contentScale = ContentScale.Crop
                )
                // The countdown overlay exists only while the clock reads exactly 180000 ms, the
                // value every step change resets to. Once the first second ticks off, it leaves
                // composition and drops its remembered index, so the next step starts again from
                // "3".
                if (musicState.remainingTime.value == 180000) {
                    CountDownAnimation(modifier = Modifier.align(Alignment.Center), context = activity)
                }
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1.0f)
            ) {
                Column(
                    modifier = Modifier
                        .padding(
                            start = dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_20),
                            end = dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_20)
                        )
                        .height(dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_40))
                        .align(Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.Bottom
                ) {
                    // Label for the current exercise from the pair's string id, placed at the
                    // bottom of a 40 dp band and allowed two lines.
                    val time = stringResource(id = list[musicState.currentIndex.value].second)
                    AppText(
                        text = time,
                        color = Color(0xFF000000),
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 2
                    )
                }
                val timeModifier = Modifier
                    .padding(top = dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_5))
                    .align(Alignment.CenterHorizontally)
                // remainingTime is in milliseconds, and integer division gives whole minutes and
                // seconds: 125000 becomes 125 s, shown as "02:05". Locale.ENGLISH keeps the digits
                // in ASCII whatever the device locale.
                val formattedTotal = String.format(Locale.ENGLISH, "%02d", musicState.remainingTime.value / 1000 / 60)
                val formattedSecond = String.format(Locale.ENGLISH, "%02d", musicState.remainingTime.value / 1000 % 60)
                Text(
                    text = "$formattedTotal:$formattedSecond",
                    modifier = timeModifier,
                    color = Color(0xDE000000),
                    fontSize = 70.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 82.sp
                )
                // Holds both rings, the play/pause icon in the centre and the back and next arrows
                // at the edges.
                Box(
                    modifier = Modifier
                        .padding(top = dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_20))
                        .fillMaxWidth()
                ) {
                    // Faint full circle drawn under the progress arc as its track.
                    Canvas(
                        modifier = Modifier
                            .size(dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_80))
                            .align(Alignment.Center)
                    ) {
                        drawArc(
                            color = Color(0x4DFF6699),
                            startAngle = 0f,
                            sweepAngle = 360f,
                            useCenter = false,
                            style = Stroke(width = space.toPx())
                        )
                    }
                    // Progress of the remaining time of the current exercise
                    Canvas(
                        modifier = Modifier
                            .size(dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_80))
                            .align(Alignment.Center)
                    ) {
                        // Starts at the top (-90°) and grows clockwise as time runs out: the sweep
                        // is 0 at 180000 ms, 180° at 90000 ms and a full circle at 0.
                        drawArc(
                            color = Color(0xFFFF6699),
                            startAngle = -90f,
                            sweepAngle = 360 * (1 - musicState.remainingTime.value.toFloat() / 180000f),
                            useCenter = false,
                            style = Stroke(width = space.toPx(), cap = StrokeCap.Round)
                        )
                    }
                    // Only isPaused picks the icon, so the pause icon shows whenever isPaused is
                    // false, including before anything has started.
                    if (!musicState.isPaused.value) {
                        Image(
                            imageVector = ImageVector.vectorResource(id = com.dralavia.periodcalendar.R.drawable.vector_workout_pause),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.Center)
                                .safeClickable {
                                    // Clearing isPlaying at the same time as setting isPaused ends
                                    // the ticking loop, whose condition needs both values.
                                    musicState.isPaused.value = true
                                    musicState.isPlaying.value = false
                                    mediaPlayer.pause()
                                    // The music player follows the pause only when music is
                                    // enabled.
                                    if (musicState.musicEnabled.value) {
                                        player?.setPlayWhenReady(false)
                                    }
                                }
                        )
                    } else {
                        Image(
                            imageVector = ImageVector.vectorResource(id = com.dralavia.periodcalendar.R.drawable.vector_workout_play),
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.Center)
                                .safeClickable {
                                    // Resuming relaunches the ticking effect because isPaused and
                                    // isPlaying are among its keys; the part of a second counted
                                    // before the pause is dropped.
                                    musicState.isPaused.value = false
                                    musicState.isPlaying.value = true
                                    mediaPlayer.start()
                                    if (musicState.musicEnabled.value) {
                                        player?.setPlayWhenReady(true)
                                    }
                                }
                        )
                    }
                    // The back arrow appears only from the second exercise on.
                    if (musicState.currentIndex.value > 0) {
                        Box(
                            modifier = Modifier
                                .padding(start = dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_25))
                                .align(Alignment.CenterStart)
                                .size(dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_45))
                                .safeClickable {
                                    // Taps are ignored while a 3-2-1 countdown is running
                                    // (countDownStartTime non-zero). Otherwise the press marks the
                                    // workout as playing and is passed to the step-change effect
                                    // through previousRequested.
                                    if (musicState.countDownStartTime.value == 0L) {
                                        musicState.isPlaying.value = true
                                        musicState.previousRequested.value = true
                                        if (musicState.musicEnabled.value) {
                                            player?.setPlayWhenReady(true)
                                        }
                                    }
                                }
                        ) {
                            Image(
                                imageVector = ImageVector.vectorResource(id = com.dralavia.periodcalendar.R.drawable.vector_left),
                                contentDescription = "",
                                modifier = Modifier.align(Alignment.Center)
                            )
                        }
                    }
                    Box(
                        modifier = Modifier
                            .padding(end = dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_25))
                            .size(dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_45))
                            .align(Alignment.CenterEnd)
                            .safeClickable {
                                // Uses the same countdown guard as the back arrow. The step-change
                                // effect decides whether a next step exists, and on the last
                                // exercise a request sets finishTime instead.
                                if (musicState.currentIndex.value != list.size && musicState.countDownStartTime.value == 0L) {
                                    musicState.isPlaying.value = true
                                    musicState.nextRequested.value = true
                                    if (musicState.musicEnabled.value) {
                                        player?.setPlayWhenReady(true)
                                    }
                                }
                            }
                    ) {
                        Image(
                            imageVector = ImageVector.vectorResource(id = com.dralavia.periodcalendar.R.drawable.vector_right),
                            contentDescription = "",
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }
                }
            }
        }

        // Drawn last in the outer Box so that it overlays the picture area.
        TopBar(
            size = list.size,
            titleIndex = courseType,
            onBack = {
                player?.setPlayWhenReady(false)
                player?.release()
                player = null
                navHostController.popBackStack()
                restoreStatusBar(activity)
                when (courseType) {
                    0 -> {
                        EventLogger.getInstance().logEvent(activity, "selfcare", "click_course-period_workout_back", "")
                    }

                    1 -> {
                        EventLogger.getInstance().logEvent(activity, "selfcare", "click_course-foot_workout_back", "")
                    }
                }
            })

        // Counts the remaining time down in one-second steps while the exercise is playing
        LaunchedEffect(
            musicState.exerciseStartTime.value,
            musicState.isPlaying.value,
            musicState.isPaused.value
        ) {
            // Counts milliseconds within the current second; it starts at zero each time the
            // effect relaunches.
            var elapsed = 0
            // Runs only after the countdown has stamped exerciseStartTime, only while playing and
            // not paused, and only until the clock reaches zero. Any change to a key cancels the
            // loop and starts it again.
            while (musicState.remainingTime.value != 0 && musicState.exerciseStartTime.value > 0L
                && musicState.isPlaying.value && !musicState.isPaused.value
            ) {
                // Each pass waits 19 ms but counts 20, so 50 passes make one tick of the clock. A
                // tick therefore takes 950 ms of delay plus scheduling overhead.
                delay(19)
                elapsed += 20
                if (elapsed >= 1000) {
                    musicState.remainingTime.value -= 1000
                    // At zero, an exercise that is not the last asks for the next step, and the
                    // last one records finishTime, which ends the page.
                    if (musicState.remainingTime.value == 0 && musicState.currentIndex.value != list.size - 1) {
                        musicState.nextRequested.value = true
                    }
                    if (musicState.remainingTime.value == 0 && musicState.currentIndex.value == list.size - 1) {
                        musicState.finishTime.value = System.currentTimeMillis()
                    }
                    elapsed = 0
                }
            }
        }

        // Handles back and next requests, and each flag is cleared after use so that setting it
        // again relaunches this effect. A request made while stepChangeTime is set (during the
        // one-second pause after a step change) does not move the index again; it cancels the
        // pause and starts the countdown at once.
        LaunchedEffect(musicState.previousRequested.value, musicState.nextRequested.value) {
            if (musicState.previousRequested.value) {
                musicState.isPaused.value = false
                // Setting exerciseStartTime to zero stops the ticking loop, and resetting the
                // clock to 180000 brings the countdown overlay back.
                musicState.exerciseStartTime.value = 0L
                musicState.remainingTime.value = 180000
                // Example: on index 2, a back tap moves to index 1 and stamps stepChangeTime; a
                // second tap within the next second keeps index 1 and starts the countdown
                // straight away.
                if (musicState.stepChangeTime.value == 0L) {
                    musicState.currentIndex.value--
                    musicState.stepChangeTime.value = System.currentTimeMillis()
                } else {
                    musicState.stepChangeTime.value = 0L
                    musicState.countDownStartTime.value = System.currentTimeMillis()
                }
                // Cleared so that the next tap changes the key and relaunches this effect.
                musicState.previousRequested.value = false
            }
            if (musicState.nextRequested.value) {
                // Moving on is allowed below the last index, or while a step change is pending so
                // that a tap can skip its wait. On the last exercise with nothing pending, the
                // request sets finishTime instead and the flag stays set.
                if (musicState.currentIndex.value < list.size - 1 || musicState.stepChangeTime.value != 0L) {
                    musicState.isPaused.value = false
                    musicState.exerciseStartTime.value = 0L
                    musicState.remainingTime.value = 180000
                    if (musicState.stepChangeTime.value == 0L) {
                        musicState.currentIndex.value++
                        musicState.stepChangeTime.value = System.currentTimeMillis()
                    } else {
                        musicState.stepChangeTime.value = 0L
                        musicState.countDownStartTime.value = System.currentTimeMillis()
                    }
                    musicState.nextRequested.value = false
                } else {
                    musicState.finishTime.value = System.currentTimeMillis()
                }
            }
        }

        // Gives each step change a one-second pause before the countdown. If stepChangeTime is
        // cleared first, the key change cancels this wait, so the countdown is not started twice.
        LaunchedEffect(musicState.stepChangeTime.value) {
            if (musicState.stepChangeTime.value > 0L) {
                delay(1000)
                musicState.countDownStartTime.value = System.currentTimeMillis()
                musicState.stepChangeTime.value = 0L
            }
        }

        // Fires once finishTime holds a timestamp. It releases the player, removes this page from
        // the back stack and opens the done page with the course type appended to its route, for
        // example the route title followed by "/1" for the foot course.
        LaunchedEffect(musicState.finishTime.value) {
            if (musicState.finishTime.value > 0L) {
                player?.setPlayWhenReady(false)
                player?.release()
                player = null
                navHostController.popBackStack()
                navHostController.navigate(NavHostEnum.WorkoutDonePage.title + "/" + courseType)
            }
        }
    }
}

/**
 * Shows 3, 2, 1 and the localized "go" string one at a time over the picture. It then hands off to
 * the exercise clock by clearing countDownStartTime and stamping exerciseStartTime.
 */
@Composable
fun CountDownAnimation(modifier: Modifier, context: Context) {
    // Four entries, so the last index is 3; the final entry comes from resources so that it
    // follows the app language.
    val items = arrayOf("3", "2", "1", stringResource(com.dralavia.periodcalendar.R.string.go))
    val musicState: MusicPlayerState = viewModel()

    // -1 means nothing has been shown yet. The value is remembered across effect relaunches such
    // as pause and resume, so the sequence continues where it stopped.
    var index by remember { mutableStateOf(-1) }
    // Drives AnimatedVisibility: an item is shown when flag turns true and hidden when it turns
    // false.
    var flag by remember { mutableStateOf(false) }

    Row(modifier = modifier) {
        // Steps through the countdown items, waiting while the workout is paused
        LaunchedEffect(musicState.countDownStartTime.value, musicState.isPaused.value) {
            // No countdown is pending until the step-change pause or a second arrow tap stamps a
            // time.
            if (musicState.countDownStartTime.value <= 0L) {
                return@LaunchedEffect
            }
            while (true) {
                // Reaching the last item ends the countdown and starts the exercise clock. This
                // check comes before the pause check, so it completes even if the user has just
                // paused.
                if (index == items.size - 1) {
                    musicState.countDownStartTime.value = 0L
                    musicState.exerciseStartTime.value = System.currentTimeMillis()
                    break
                }
                // While running, flag flips every 550 ms: "3" appears at 550 ms and hides at 1100,
                // "2" appears at 1650, "1" at 2750 and "go" at 3850. The clock starts about 4400
                // ms after the countdown began.
                if (!musicState.isPaused.value) {
                    delay(550)
                    flag = !flag
                    if (flag) {
                        index++
                        if (index == items.size - 1) {
                            // Keeps "go" on screen for one more interval, then hides it so the
                            // loop's first check can finish the countdown.
                            delay(550)
                            flag = false
                        }
                    }
                } else {
                    // While paused, the loop checks once a second without advancing; unpausing
                    // also relaunches the effect through its key.
                    delay(1000)
                }
            }
        }
        // Items fade in while sliding down from above, and leave fading while sliding upward by
        // their full height.
        AnimatedVisibility(
            visible = flag,
            enter = fadeIn() + slideInVertically(),
            exit = fadeOut() + slideOutVertically { -it }
        ) {
            // Guards against index -1, the value before the first item is shown.
            AppText(
                text = if (index >= 0) items[index] else "",
                modifier = Modifier.align(Alignment.CenterVertically),
                color = Color(0xFFFF6699),
                fontSize = 150.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1
            )
        }
    }
}

/**
 * Top bar showing the step counter, a back button that runs onBack, and a music toggle that writes
 * the "SelfCareMusic" preference and pauses or resumes the shared player.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TopBar(
    size: Int = 0,
    titleIndex: Int = 0,
    onBack: () -> Unit = {}
) {
    val context = LocalContext.current
    val musicState: MusicPlayerState = viewModel()
    // Reloaded from preferences on every recomposition, so the stored setting takes precedence
    // over the in-memory value; the toggle below writes both.
    musicState.musicEnabled.value = PreferenceHelper.getPreferences(context)
        .getBoolean("SelfCareMusic", true)

    // For course 0 the total is size - 1, indices 0 and 1 add one and later indices show as they
    // are. With 5 items, indices 0 to 4 read 1/4, 2/4, 2/4, 3/4 and 4/4. Any other course reads
    // index + 1 over size.
    val title = if (titleIndex == 0) {
        if (musicState.currentIndex.value >= 2) {
            "${musicState.currentIndex.value}/${size - 1}"
        } else {
            "${musicState.currentIndex.value + 1}/${size - 1}"
        }
    } else {
        "${musicState.currentIndex.value + 1}/${size}"
    }
    // Transparent and with zero insets of its own, so it sits over the picture; the modifier adds
    // the top-bar insets and an 11 dp top margin instead.
    CenterAlignedTopAppBar(
        title = {
            Box(modifier = Modifier.fillMaxHeight()) {
                Text(
                    text = title,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .alpha(0.7f),
                    color = Color(0xFF4B14E7),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            }
        },
        modifier = Modifier
            .padding(top = dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_11))
            .windowInsetsPadding(TopAppBarDefaults.windowInsets)
            .height(dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_43)),
        navigationIcon = {
            IconButton(onClick = { onBack() }) {
                Icon(
                    painter = painterResource(id = com.dralavia.periodcalendar.R.drawable.vector_left),
                    contentDescription = "",
                    tint = Color(0xFF48484A)
                )
            }
        },
        actions = {
            if (musicState.musicEnabled.value) {
                Box(modifier = Modifier.fillMaxHeight()) {
                    Image(
                        painter = painterResource(id = com.dralavia.periodcalendar.R.drawable.ic_play_bg_music),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(end = dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_32))
                            .size(dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_20))
                            .safeClickable {
                                // Turning music off pauses the player without releasing it, so
                                // turning it back on can resume playback.
                                musicState.musicEnabled.value = false
                                PreferenceHelper.getPreferences(context).edit()
                                    .putBoolean("SelfCareMusic", false).apply()
                                player?.setPlayWhenReady(false)
                            },
                        colorFilter = ColorFilter.tint(Color(0xFF8958C4))
                    )
                }
            } else {
                Box(modifier = Modifier.fillMaxHeight()) {
                    Image(
                        painter = painterResource(id = com.dralavia.periodcalendar.R.drawable.ic_stop_bg_music),
                        contentDescription = "",
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(end = dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_32))
                            .size(dimensionResource(id = com.dralavia.periodcalendar.R.dimen.dp_20))
                            .safeClickable {
                                musicState.musicEnabled.value = true
                                PreferenceHelper.getPreferences(context).edit()
                                    .putBoolean("SelfCareMusic", true).apply()
                                // Music resumes only if the workout is currently playing;
                                // otherwise it waits for the next play tap.
                                if (musicState.isPlaying.value) {
                                    player?.setPlayWhenReady(true)
                                }
                            },
                        colorFilter = ColorFilter.tint(Color(0xFF8958C4))
                    )
                }
            }
        },
        windowInsets = WindowInsets(0.dp),
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
            containerColor = Color.Transparent
        ),
    )
}

/**
 * Builds the shared background-music player once per page entry, and does nothing while player is
 * non-null.
 */
private fun loadMusic(context: Context) {
    if (player != null) return
    player = createMusicPlayer(context)
    player?.apply {
        // The track is read from the app's private files directory at selfcare/Meditation.mp3;
        // this function does not check that the file exists.
        val uri = Uri.fromFile(File(context.filesDir.absolutePath + File.separator + "selfcare/Meditation.mp3"))

        // Passes the stored music preference, which defaults to true, together with the player and
        // the file URI.
        prepareMusic(true, this, uri, PreferenceHelper.getPreferences(context).getBoolean("SelfCareMusic", true))
    }
}
