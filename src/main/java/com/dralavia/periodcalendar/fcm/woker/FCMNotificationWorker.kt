/*
 * WorkManager coroutine worker whose work does nothing beyond switching to the IO dispatcher and
 * reporting success.
 */
package com.dralavia.periodcalendar.fcm.woker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FCMNotificationWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    private val tag = "FCMNotificationWorker"

    /**
     * Success is final for WorkManager, so this job is never retried.
     */
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        Result.success()
    }
}
