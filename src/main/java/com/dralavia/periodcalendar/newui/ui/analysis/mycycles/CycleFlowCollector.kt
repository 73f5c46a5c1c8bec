/*
 * Logs a "cycle" event for each emitted value that is a j0.b_2; every other value is ignored.
 */
package com.dralavia.periodcalendar.newui.ui.analysis.mycycles

import android.app.Activity
import ji.EventLogger
import kotlinx.coroutines.flow.FlowCollector

class CycleFlowCollector<T>(
    private val activity: Activity
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        if (value is j0.b_2) {
            EventLogger.log(activity, "cycle")
        }
    }
}
