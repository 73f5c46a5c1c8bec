/*
 * Wraps a Result flow and passes each upstream value on to the collector, in order, except
 * Result.Loading.
 */
package com.dralavia.periodcalendar.newui.ui.newpartner.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import om.ActivityResultUtils.Result

class DownloadStateFilter(val source: Flow<Result>) : Flow<Result> {
    override suspend fun collect(collector: FlowCollector<Result>) {
        source.collect(object : FlowCollector<Result> {
            override suspend fun emit(value: Result) {
                // A Loading value emits nothing, so a source that only loads leaves the collector
                // waiting.
                if (value !is Result.Loading) {
                    collector.emit(value)
                }
            }
        })
    }
}
