/*
 * On failure, logs the cause and emits the device clock in milliseconds, so collectors still get a
 * time.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import kotlinx.coroutines.flow.FlowCollector
import qi.DebugLog

internal class ServerTimeErrorHandler {
    suspend operator fun invoke(value: FlowCollector<in Long>, cause: Throwable) {
        DebugLog.error("getServerTime error", cause)
        value.emit(System.currentTimeMillis())
    }
}
