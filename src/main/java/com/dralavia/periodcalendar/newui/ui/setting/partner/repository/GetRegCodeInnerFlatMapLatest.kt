/*
 * Transform step for one RegCodeInfo: it forwards every item of a GetRegCodeMap built from that
 * info and grantFlow.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import jl.RegCodeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class GetRegCodeInnerFlatMapLatest(private val grantFlow: Flow<Long>) :
    suspend (FlowCollector<RegCodeInfo>, RegCodeInfo) -> Unit {
    override suspend fun invoke(collector: FlowCollector<RegCodeInfo>, value: RegCodeInfo) {
        // Suspends until grantFlow completes, or until the enclosing transformLatest cancels it
        // for a newer info.
        collector.emitAll(
            GetRegCodeMap(
                grantFlow, value
            )
        )
    }
}
