/*
 * On any failure in a RegCodeInfo flow, emits a RegCodeInfo with status -1 as a fallback and logs
 * the exception message with a regcode prefix.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import jl.RegCodeInfo
import kotlinx.coroutines.flow.FlowCollector
import qi.EventLogger

internal class RegCodeErrorHandler(private val context: Context) :
    suspend (FlowCollector<RegCodeInfo>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<RegCodeInfo>, e: Throwable) {
        collector.emit(RegCodeInfo(status = -1))
        EventLogger.instance().log(context, "regcode:${e.message}")
    }
}
