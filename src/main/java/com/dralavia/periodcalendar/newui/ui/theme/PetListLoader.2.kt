/*
 * Watches a Compose-held pet list and passes each non-empty snapshot to PetListCollector. Any
 * failure other than cancellation is reported through both ErrorReporter classes, and both pet
 * dialog flags in the view model are turned off.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import ci.FlowUtils
import fn.PetSettingsViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filter
import pi.ErrorReporter
import pi.ErrorReporter2
import qi.PetData

suspend fun CoroutineScope.loadPetList(
    petList: MutableState<List<PetData>>,
    activity: Activity,
    source: String,
    viewModel: PetSettingsViewModel,
    targetPetId: MutableState<Int>,
    selectedPet: MutableState<PetData?>,
) {
    try {
        // snapshotFlow emits again whenever petList.value changes, and empty lists are filtered
        // out so the collector only sees a loaded list.
        FlowUtils.buffered(
            snapshotFlow { petList.value }
                .filter { it.isNotEmpty() }
        ).collect(PetListCollector(activity, source, viewModel, targetPetId, selectedPet))
    } catch (e: Throwable) {
        // Cancellation is rethrown so the scope can still cancel normally instead of the
        // cancellation being reported as an error.
        if (e is CancellationException) throw e
        if (ErrorReporter.instance == null) {
            // Creates the shared reporter on the first failure and sets its initial state fields
            // before storing it.
            val newReporter = ErrorReporter()
            newReporter.state = -2
            newReporter.position = -1
            newReporter.count = -1
            ErrorReporter.instance = newReporter
        }
        val reporter = ErrorReporter.instance!!
        reporter.report(activity, e.message)
        ErrorReporter2.getInstance().logError(activity, "ThemeAndPetPage get pet list error: ${e.message}")
        viewModel.showPendingPet.value = false
        viewModel.showPetPopup.value = false
    }
}
