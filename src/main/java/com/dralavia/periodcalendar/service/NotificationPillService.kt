/*
 * Logs a start marker and asks the pill reminder manager to schedule with this service as context.
 * A null instance skips scheduling, and any Exception is reported instead of being propagated.
 */
package com.dralavia.periodcalendar.service

import android.content.Intent

import unnamed.BaseWorkService
import unnamed.ErrorReporter2
import unnamed.PillReminderManager

class NotificationPillService : BaseWorkService() {

    override fun handleIntent(intent: Intent) {
        try {
            ErrorReporter2.logInfo("NotificationPillService - start")
            val instance = PillReminderManager.getInstance()
            instance?.schedule(this)
        } catch (e: Exception) {
            ErrorReporter2.report(e)
        }
    }

}
