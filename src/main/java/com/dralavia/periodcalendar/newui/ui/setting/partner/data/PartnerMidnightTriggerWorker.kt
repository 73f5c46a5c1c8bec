/*
 * A WorkManager job that logs one info line, then runs PartnerMidnightTrigger with the application
 * context. It reports success whenever that call returns, so WorkManager never retries a run that
 * completes.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.data

import android.content.Context
import android.util.Log

import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.ListenableWorker.Result

import unnamed.LogUtils
import unnamed.PartnerMidnightTrigger

class PartnerMidnightTriggerWorker(context: Context, params: WorkerParameters) :
    Worker(context, params) {
    override fun doWork(): Result {
        LogUtils.log(Log.INFO, "PartnerMidnightTriggerWorker run", "PartnerMidnightTriggerWorker")
        with(applicationContext) {
            PartnerMidnightTrigger.run(this)
        }
        return Result.success()
    }
}
