/*
 * A coroutine WorkManager job whose whole body is a PartnerSyncBlock built from this worker. The
 * block returns the worker's Result, so decisions about success, retry or failure are made inside
 * the block.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.sync

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import unnamed.PartnerSyncBlock

class PartnerSyncWorker(context: Context, parameters: WorkerParameters) :
    CoroutineWorker(context, parameters) {
    // The sync block runs on the IO dispatcher and yields the worker result
    override suspend fun doWork(): Result = withContext(
        Dispatchers.IO,
        PartnerSyncBlock(this, null, 22) as suspend CoroutineScope.() -> Result
    )
}
