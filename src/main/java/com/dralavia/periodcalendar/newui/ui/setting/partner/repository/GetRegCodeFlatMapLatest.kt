/*
 * Joins a registration-code lookup with a stream of grant values. For each string value,
 * repository.loadInfo produces RegCodeInfo items, and each item is sent on once per grantFlow
 * value, with that value filled in. transformLatest cancels the grantFlow collection for an older
 * item as soon as loadInfo emits a newer one.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import jl.RegCodeInfo
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.transformLatest

internal class GetRegCodeFlatMapLatest(
    private val repository: PartnerRepository,
    private val context: Context,
    private val token: String,
    private val grantFlow: Flow<Long>,
) : suspend (FlowCollector<RegCodeInfo>, String) -> Unit {
    @OptIn(ExperimentalCoroutinesApi::class)
    override suspend fun invoke(collector: FlowCollector<RegCodeInfo>, value: String) =
        collector.emitAll(
            repository.loadInfo(context, value, token).transformLatest(
                GetRegCodeInnerFlatMapLatest(grantFlow)
            ),
        )
}
