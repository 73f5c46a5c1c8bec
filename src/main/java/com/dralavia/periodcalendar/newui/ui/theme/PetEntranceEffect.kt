/*
 * Runs when the pet settings screen appears. It logs a show event, settles and tracks the entrance
 * source, and seeds the view model's offsets before the first load. It then starts loading the
 * pets on the IO dispatcher in the given scope, keeping the job in shared state so the next run
 * can cancel it.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import activity.HostActivity
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.TextUnit
import entrance.EntranceTracker
import event.EventLogger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.ThemeData
import settings.PetSettingsViewModel

class PetEntranceEffect(
    private val activity: HostActivity,
    private val petSettingsViewModel: PetSettingsViewModel,
    private val pets: MutableState<List<ThemeData>>,
    private val offsetA: TextUnit,
    private val offsetB: TextUnit,
    private val offsetC: TextUnit,
    private val job: MutableState<Job?>,
) {
    fun run(scope: CoroutineScope) {
        EventLogger2.init()
        EventLogger2.logEvent(activity, "setting_theme_pet", "show", "")
        // An entrance already held by the view model is kept; only a null or empty one is read
        // from the intent extra, which is null when absent.
        if (petSettingsViewModel.entrance.isNullOrEmpty()) {
            petSettingsViewModel.entrance = activity.intent.getStringExtra("theme_new_entrance")
        }
        EntranceTracker.track(activity, petSettingsViewModel.entrance)
        // Offsets are seeded only while the pet list is empty, so reruns after loading leave them
        // alone.
        if (pets.value.isEmpty()) {
            petSettingsViewModel.offsetA.value = offsetA
            petSettingsViewModel.offsetB.value = offsetB
            petSettingsViewModel.offsetC.value = offsetC
            petSettingsViewModel.offsetD.value = offsetC
        }
        // Cancel the earlier load first, so only the newest job from this effect stays active.
        job.value?.cancel()
        job.value =
            scope.launch(context = Dispatchers.IO) {
                ScrollToItemEffect(
                    petSettingsViewModel = petSettingsViewModel,
                    activity = activity,
                ).run()
            }
    }
}
