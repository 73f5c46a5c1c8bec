/*
 * Collects unbind results from a flow: each emitted result starts a partner state sync on the IO
 * dispatcher, and codes 200, -2 or -1 also clear stored partner state and close the activity.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner

import androidx.activity.ComponentActivity

import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.PartnerStateCleaner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

import api.ApiResult

/**
 * Unbind partner result collector
 */
internal class UnbindResultCollector(
    private val scope: CoroutineScope,
    private val activity: ComponentActivity
) : FlowCollector<ApiResult> {
    override suspend fun emit(value: ApiResult) {
        // The sync runs in the given scope, so emit returns without waiting for it.
        scope.launch(Dispatchers.IO) {
            unbindPartner(activity)
        }
        if (value.code == 200 || value.code == -2 || value.code == -1) {
            PartnerStateCleaner().clear(activity)
            activity.finish()
        }
    }
}
