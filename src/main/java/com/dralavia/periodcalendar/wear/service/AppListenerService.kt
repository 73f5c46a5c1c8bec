/*
 * Receives Wearable Data Layer callbacks from a paired watch and routes them into the app's local
 * data. onDataChanged reads each changed item, picks a merger by its URI path, and either merges
 * inline or starts a background thread. onMessageReceived maps request paths to ActivityUtil
 * calls. Both entry points return early while SyncPrefs.isLocked reports true.
 */
package com.dralavia.periodcalendar.wear.service

import android.text.TextUtils
import android.util.Log
import com.google.android.gms.wearable.CapabilityInfo
import com.google.android.gms.wearable.DataEventBuffer
import com.google.android.gms.wearable.DataMapItem
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.WearableListenerService
import unnamed.ActivityUtil
import unnamed.AppContext2
import unnamed.SyncPrefs
import app.braravex.FlowDataMerger
import app.braravex.TempDataMerger
import app.braravex.WaterDataMerger
import app.braravex.WeightDataMerger
import unnamed.DataRunnable
import unnamed.MergeRunnable
import unnamed.MergeTaskRunnable
import app.braravex.PeriodDataMerger
import unnamed.PillDataMerger
import unnamed.SyncState

class AppListenerService : WearableListenerService() {

    /**
     * 能力通道有变化
     */
    override fun onCapabilityChanged(capabilityInfo: CapabilityInfo) {
        super.onCapabilityChanged(capabilityInfo)

        Log.e("AppListenerService", "onCapabilityChanged")
    }

    /**
     * Called when a data item has changed.
     */
    override fun onDataChanged(dataEvents: DataEventBuffer) {
        super.onDataChanged(dataEvents)

        // While locked, the whole buffer is skipped, so no merge and no AppContext2.refresh runs
        // for any of its events.
        if (SyncPrefs.isLocked(this)) {
            return
        }

        for (event in dataEvents) {
            val dataMapItem = DataMapItem.fromDataItem(event.dataItem)

            Log.e("AppListenerService", "onDataChanged" + event.dataItem.uri.path)

            // Paths not listed here do no merge, but they still reach the refresh at the end of
            // the loop.
            when (event.dataItem.uri.path) {
                "/watch_data_pill" -> {
                    val merger = PillDataMerger.get()
                    synchronized(merger) {
                        // Both keys must be present; an item missing either one is ignored and
                        // does not trigger a sync.
                        if (dataMapItem.dataMap.containsKey("data_version")
                            && dataMapItem.dataMap.containsKey("pill_record")
                        ) {
                            val version = dataMapItem.dataMap.getLong("data_version")
                            val preferences = SyncPrefs.getPreferences(this)
                            // Missing preferences and a missing key both give 0, which the next
                            // block treats as having no local version.
                            var localVersion = preferences?.getLong("pill_data_version", 0L) ?: 0L
                            // No local version yet: store the current time as the local version
                            if (localVersion == 0L) {
                                localVersion = System.currentTimeMillis()
                                SyncPrefs.getPreferences(this)
                                    ?.edit()
                                    ?.putLong("pill_data_version", localVersion)
                                    ?.apply()
                            }
                            // Example: a stored version of 500 with an incoming 500 merges the
                            // record, while an incoming 600 requests a fresh pill sync instead.
                            // After a first-run timestamp is stored, a match needs the incoming
                            // version to equal that new value.
                            if (localVersion == version) {
                                val record = dataMapItem.dataMap.getString("pill_record")
                                // A null or empty record is skipped, and no thread is started.
                                if (!TextUtils.isEmpty(record)) {
                                    Thread(MergeRunnable(28, record, this, merger)).start()
                                }
                            } else {
                                ActivityUtil.syncPill(this@AppListenerService, false)
                            }
                        }
                    }
                }
                "/watch_data_log" -> {
                    if (!SyncPrefs.isLocked(this)) {
                        Thread(DataRunnable(14, dataMapItem, this)).start()
                    }
                }
                "/watch_data_period" -> PeriodDataMerger.COMPANION.getInstance().merge(this, dataMapItem)
                "/watch_data_weight" -> WeightDataMerger.COMPANION.getInstance().merge(this, dataMapItem)
                "/watch_data_flow" -> {
                    val merger = FlowDataMerger.COMPANION.getInstance()
                    // The lock is held only while the thread is created and started. The merge
                    // itself runs on that thread after the block has exited.
                    synchronized(merger) {
                        Log.e("FlowDataMerger", "doMerge")
                        Thread(MergeRunnable(16, dataMapItem, merger, this)).start()
                    }
                }
                "/watch_data_temp" -> {
                    val merger = TempDataMerger.COMPANION.getInstance()
                    // Uses the same pattern as the flow branch, with MergeTaskRunnable in place of
                    // MergeRunnable.
                    synchronized(merger) {
                        Log.e("TempDataMerger", "doMerge")
                        Thread(MergeTaskRunnable(4, dataMapItem, merger, this)).start()
                    }
                }
                "/watch_data_water" -> {
                    val merger = WaterDataMerger.COMPANION.getInstance()
                    synchronized(merger) {
                        Log.e("WaterDataMerger", "doMerge")
                        Thread(MergeTaskRunnable(5, dataMapItem, merger, this)).start()
                    }
                }
            }

            // Runs once per event, whichever branch was taken.
            AppContext2.refresh(this)
        }
    }

    /**
     * Called when a message has been received.
     */
    override fun onMessageReceived(messageEvent: MessageEvent) {
        super.onMessageReceived(messageEvent)

        if (SyncPrefs.isLocked(this)) {
            return
        }

        // The flag is written under the SyncState class lock for every accepted message, even one
        // whose path matches no branch below.
        synchronized(SyncState::class.java) {
            SyncState.messageReceived = 1
        }

        Log.e("AppListenerService", "onMessageReceived " + messageEvent.path)

        // /request_data_pill makes the same syncPill call that a version mismatch makes in
        // onDataChanged.
        when (messageEvent.path) {
            "/request_data_all" -> ActivityUtil.requestAll(this)
            "/request_data_period" -> ActivityUtil.requestPeriod(this)
            "/request_data_pill" -> ActivityUtil.syncPill(this@AppListenerService, false)
            "/request_data_water" -> ActivityUtil.requestWater(this)
            "/check_data" -> ActivityUtil.checkData(this)
        }
    }
}
