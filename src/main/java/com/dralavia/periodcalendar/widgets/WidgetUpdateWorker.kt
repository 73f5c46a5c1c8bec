/*
 * A WorkManager job that refreshes all widgets through ResourceUtil. It reports success, or
 * failure on any Exception.
 */
package com.dralavia.periodcalendar.widgets

import android.content.Context
import androidx.work.WorkerParameters
import androidx.work.Worker
import unnamed.ErrorReporter2
import unnamed.ResourceUtil

class WidgetUpdateWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    override fun doWork(): Result {
        return try {
            // A missing or non-Boolean is_self_update entry counts as false.
            val isSelfUpdate = inputData.keyValueMap["is_self_update"] as? Boolean ?: false
            ResourceUtil.instance().refreshWidgets(applicationContext, isSelfUpdate)
            Result.success()
        } catch (e: Exception) {
            ErrorReporter2.report(e)
            Result.failure()
        }
    }
}
