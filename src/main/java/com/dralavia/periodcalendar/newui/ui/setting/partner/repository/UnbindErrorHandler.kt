/*
 * On failure, emits one error UnbindState with code -1 and logs the cause's message as an event.
 * Unlike the bind handler, it shows no toast.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import jl.UnbindState
import kotlinx.coroutines.flow.FlowCollector
import qi.EventLogger

internal class UnbindErrorHandler(private val context: Context) {
    suspend operator fun invoke(value: FlowCollector<in UnbindState>, cause: Throwable) {
        value.emit(UnbindState(code = -1, stateLabel = "error"))
        EventLogger.getInstance().log(context, "bindEdit:${cause.message}")
    }
}
