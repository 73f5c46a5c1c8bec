// State of a self-care workout (WorkoutPage): the step list of each course, the current step, its timer and the play/pause and music flags.
package viewmodel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.dralavia.periodcalendar.R

class MusicPlayerState : ViewModel() {
    /** Steps of the period workout (course 0): image and name of each exercise. */
    val periodWorkouts: List<Pair<Int, Int>> = listOf(
        R.drawable.ic_workout_period_1 to R.string.workout_period_1,
        R.drawable.ic_workout_period_2 to R.string.workout_period_2,
        R.drawable.ic_workout_period_3 to R.string.workout_period_3,
        R.drawable.ic_workout_period_4 to R.string.workout_period_4,
        R.drawable.ic_workout_period_5 to R.string.workout_period_5
    )

    /** Steps of the foot workout (course 1). */
    val footWorkouts: List<Pair<Int, Int>> = listOf(
        R.drawable.ic_workout_foot_1 to R.string.workout_foot_1,
        R.drawable.ic_workout_foot_2 to R.string.workout_foot_2,
        R.drawable.ic_workout_foot_3 to R.string.workout_foot_3,
        R.drawable.ic_workout_foot_4 to R.string.workout_foot_4
    )

    val musicEnabled: MutableState<Boolean> = mutableStateOf(true)
    val isPaused: MutableState<Boolean> = mutableStateOf(false)
    val isPlaying: MutableState<Boolean> = mutableStateOf(true)
    val currentIndex: MutableState<Int> = mutableIntStateOf(0)
    /** Time left of the current step in ms; each step lasts 3 minutes. */
    val remainingTime: MutableState<Int> = mutableIntStateOf(STEP_TIME)
    val stepChangeTime: MutableState<Long> = mutableLongStateOf(0L)
    /** Set when the 3-2-1 countdown of a step starts; the page opens with it running. */
    val countDownStartTime: MutableState<Long> = mutableLongStateOf(System.currentTimeMillis())
    val exerciseStartTime: MutableState<Long> = mutableLongStateOf(0L)
    val nextRequested: MutableState<Boolean> = mutableStateOf(false)
    val previousRequested: MutableState<Boolean> = mutableStateOf(false)
    val finishTime: MutableState<Long> = mutableLongStateOf(0L)

    /** The same flag as [isPaused], under the name the lifecycle observer uses. */
    val paused: MutableState<Boolean> get() = isPaused

    companion object {
        const val STEP_TIME = 180000
    }
}
