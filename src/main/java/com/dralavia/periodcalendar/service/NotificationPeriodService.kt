/*
 * Reads the re_arrange flag from the intent and runs PeriodReminderTask with the reminder manager
 * on a new thread, so handleIntent returns at once.
 */
package com.dralavia.periodcalendar.service

import android.content.Intent

import unnamed.BaseWorkService
import unnamed.ErrorReporter2
import app.alarm.PeriodAlarmScheduler as PeriodReminderManager
import unnamed.PeriodReminderTask

class NotificationPeriodService : BaseWorkService() {

    @JvmField
    var reArrange: Boolean = false

    override fun handleIntent(intent: Intent) {
        try {
            // A missing extra reads as false; the value is also kept in the public field.
            reArrange = intent.getBooleanExtra("re_arrange", false)
            val reminderInstance = PeriodReminderManager.getInstance()
            val reArrangeNow = reArrange
            // The try block covers only setting up and starting the thread; exceptions thrown
            // inside the task on its own thread are not caught here.
            Thread(PeriodReminderTask(reminderInstance, this, reArrangeNow)).start()
        } catch (e: Exception) {
            ErrorReporter2.report(e)
        }
    }

}
