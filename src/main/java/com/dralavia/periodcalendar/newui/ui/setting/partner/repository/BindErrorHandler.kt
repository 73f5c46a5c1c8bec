/*
 * Turns a failure in the bind flow into one error BindState for the collector. It then tells the
 * user with a toast and records the exception's class and message in two logs.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import com.dralavia.periodcalendar.R
import jl.BindState
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.FlowCollector
import on.ToastHelper
import qi.EventLogger
import qi.LogWriter

internal class BindErrorHandler(private val context: Context) {
    suspend operator fun invoke(value: FlowCollector<in BindState>, cause: Throwable) {
        value.emit(BindState(code = -1, stateLabel = "error"))
        // The toast gets a weak reference to the context, and the network-error text is formatted
        // with an empty argument.
        ToastHelper.show(WeakReference<Context>(context), context.getString(R.string.error_no_network, ""))
        LogWriter.getInstance().write(context, "partner_log bind exception: ${cause.javaClass.name}  msg: ${cause.message}")
        EventLogger.getInstance().log(context, "bind:${cause.message}")
    }
}
