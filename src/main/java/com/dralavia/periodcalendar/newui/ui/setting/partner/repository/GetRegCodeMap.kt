/*
 * A cold flow that collects grantFlow again on each collection and maps each Long to a copy of
 * info.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import jl.RegCodeInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class GetRegCodeMap(
    private val grantFlow: Flow<Long>,
    private val info: RegCodeInfo,
) : Flow<RegCodeInfo> {
    override suspend fun collect(collector: FlowCollector<RegCodeInfo>) {
        grantFlow.collect(GetRegCodeMapCollector(collector, info))
    }
}
