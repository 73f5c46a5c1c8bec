/*
 * Error handler for a BindInfo flow: on any failure it emits a fallback BindInfo with status -1,
 * then logs the exception message.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import jl.BindInfo
import kotlinx.coroutines.flow.FlowCollector
import qi.EventLogger

internal class BindEditErrorHandler(private val context: Context) :
    suspend (FlowCollector<BindInfo>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<BindInfo>, e: Throwable) {
        // Emitting comes first, so collectors get the fallback result before the log call runs.
        collector.emit(BindInfo(status = -1, message = "error"))
        EventLogger.instance().log(context, "bindEdit:${e.message}")
    }
}
