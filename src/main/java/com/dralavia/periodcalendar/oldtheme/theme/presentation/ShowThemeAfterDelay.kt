package com.dralavia.periodcalendar.oldtheme.theme.presentation

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/**
 * Waits 300 ms, then sets the flag to true unless the activity is already finishing.
 */
suspend fun OldThemeRefactorActivity.showThemeAfterDelay(viewModel: MutableState<Boolean>) {
    delay(300)
    if (this@showThemeAfterDelay.isFinishing) return
    viewModel.value = true
}
