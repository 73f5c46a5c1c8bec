/*
 * Restarts the page's background data loading, logs a show event, then fills in and tracks the
 * entrance source.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import androidx.compose.runtime.MutableState
import events.EventLogger2
import petpage.PetPageState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tracking.EntranceTracker

fun setupPetTheme(
    scope: CoroutineScope,
    activity: Activity,
    petPage: PetPageState,
    job: MutableState<Job?>
) {
    // Any earlier load job is cancelled before the new IO job replaces it in the holder.
    job.value?.cancel()
    job.value = scope.launch(Dispatchers.IO) {
        petPage.loadData(activity)
    }
    // The logger is initialised before its first event.
    EventLogger2.instance.init()
    EventLogger2.logEvent(activity, "setting_theme_pet", "show", "")

    // 入口来源为空时从 intent 读取
    if (petPage.entrance.isNullOrEmpty()) {
        petPage.entrance = activity.intent.getStringExtra("theme_new_entrance")
    }
    EntranceTracker.track(activity, petPage.entrance)
}
