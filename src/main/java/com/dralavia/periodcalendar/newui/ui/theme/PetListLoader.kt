/*
 * Collects a flow built from the selected-pet-id state, drops empty emissions, and passes each
 * remaining list to a PetSelectCollector that shares this loader's page state and pet holders. Any
 * failure other than cancellation is reported and logged, and it closes the pet dialog and popup.
 */
package com.dralavia.periodcalendar.newui.ui.theme

import android.app.Activity
import ci.FlowUtils
import ck.StateReader
import d1.j1_2
import fn.PetPageState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.filterNot
import pi.ErrorReporter
import pi.ErrorReporter2
import qi.PetData
import zp.FlowFactory

class PetListLoader(
    private val selectedPetIdFlow: j1_2<*>,
    private val activity: Activity,
    private val target: String,
    private val pageState: PetPageState,
    private val targetPetId: j1_2<Int>,
    private val selectedPet: j1_2<PetData>
) {
    suspend fun load() {
        try {
            // 使用 collect 處理 Flow
            FlowUtils.wrap(
                FlowFactory.fromState(StateReader(1, selectedPetIdFlow))
                    .filterNot { it.isEmpty() }
            ).collect(PetSelectCollector(activity, target, pageState, targetPetId, selectedPet))
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates instead of being reported as a load
            // error.
            throw e
        } catch (e: Throwable) {
            // Creates the reporter singleton on first need, so the assertion below holds.
            if (ErrorReporter.instance == null) {
                val created = ErrorReporter()
                created.mode = -2
                created.lastCode = -1
                created.lastType = -1
                ErrorReporter.instance = created
            }
            val reporter = ErrorReporter.instance
            reporter!!.report(activity, e.message)
            ErrorReporter2.getInstance().log(activity, "ThemeAndPetOldPage get pet list error: ${e.message}")
            // Both are hidden so no pet UI stays open after a failed load.
            pageState.petDialogVisible.value = false
            pageState.popupVisible.value = false
        }
    }
}
