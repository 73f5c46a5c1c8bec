/*
 * Turns any failure of the bind query into the same generic error result used for unknown codes,
 * emitting it before logging the exception message.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import kotlinx.coroutines.flow.FlowCollector
import qi.EventLogger
import model.BindQueryResult

/** [PartnerRepository.bindQueryTemp] 的 catch：发送错误结果并记录异常信息。 */
internal suspend fun FlowCollector<BindQueryResult>.bindQueryTempErrorHandler(
    context: Context,
    cause: Throwable,
) {
    emit(BindQueryResult(code = -1, codeInfo = "error"))
    EventLogger.getInstance().log(context, "bindQueryTemp:${cause.message}")
}
