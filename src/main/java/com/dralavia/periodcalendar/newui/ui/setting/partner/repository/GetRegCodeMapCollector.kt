/*
 * Collector that turns each grantFlow value into a new RegCodeInfo and pushes it downstream.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import jl.RegCodeInfo
import kotlinx.coroutines.flow.FlowCollector

internal class GetRegCodeMapCollector(
    private val collector: FlowCollector<RegCodeInfo>,
    private val info: RegCodeInfo,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        // The Long fills the third positional argument; the other four fields come from info
        // unchanged.
        collector.emit(
            RegCodeInfo(
                info.code, info.timeline, value, info.expSeconds, info.status
            )
        )
    }
}
