/*
 * Once per calendar day, checks stored reminder setting data against stored result data, then
 * clears it. syncAutoCheckData exits early if today was already checked. Otherwise it saves the
 * new time, clears today's pair, and compares yesterday's setting ids with yesterday's result ids.
 * An unmatched set flags a failed check and logs the reminder data. Every preferences call is
 * skipped when AnalyticsManager.getInstance() is null.
 */
package com.dralavia.periodcalendar.autocheck

import android.content.Intent
import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import unnamed.AnalyticsManager
import unnamed.AppContext
import unnamed.BaseIntentService
import unnamed.ErrorLogger
import unnamed.ReminderScheduler
import unnamed.logException

class AutoCheckService : BaseIntentService() {

    companion object {
        /**
         * Preference keys. The yesterday keys are read directly here, but written only through the
         * manager's setters.
         */
        const val LAST_CHECK_TIME = "last_check_time"
        const val PRE_OPEN_NOTICATION_DATA_YESTODAY = "pre_setting_data_yestoday"
        const val PRE_OPEN_NOTICATION_RESULT_YESTODAY = "pre_result_data_yestoday"
    }

    /**
     * Any exception from the sync is logged and swallowed, so the service never fails on it.
     */
    override fun onHandleIntent(intent: Intent) {
        try {
            Log.e("AutoCheckService", "start.....")
            syncAutoCheckData()
        } catch (e: Exception) {
            e.logException()
            e.printStackTrace()
        }
    }

    private fun syncAutoCheckData() {
        val dateUtil = AppContext.dateUtil
        val manager = AnalyticsManager
        // With no manager instance or no stored value this becomes 0, the epoch, whose day never
        // equals today's, so the sync runs.
        val lastCheckTime = if (manager.getInstance() != null) {
            manager.getPreferences(this)?.getLong(LAST_CHECK_TIME, 0L) ?: 0L
        } else {
            0L
        }
        val currentTime = System.currentTimeMillis()
        // Compares formatted days, not elapsed time: checks at 23:50 and then at 00:10 fall on
        // different days, so the second one runs.
        val shouldSync = dateUtil.formatDay(lastCheckTime) != dateUtil.formatDay(currentTime)

        // Runs at most once per day
        if (!shouldSync) return

        if (manager.getInstance() != null) {
            // The time is saved before any checking, so a later failure still counts today as
            // done.
            manager.getPreferences(this)?.edit()?.putLong(LAST_CHECK_TIME, System.currentTimeMillis())?.apply()
        }

        // Today's setting/result data: parsed for validation, then cleared
        run clearPreData@{
            try {
                val preSettingData = if (manager.getInstance() != null) manager.getPreSettingData(this) else null
                val preResultData = if (manager.getInstance() != null) manager.getPreResultData(this) else null

                // An empty setting string skips the block and clears nothing. An empty result
                // string skips parsing but still clears both.
                if (preSettingData != "") {
                    if (preResultData != "") {
                        if (
                            preSettingData != null && !preSettingData.startsWith("[", false) ||
                            preResultData != null && !preResultData.startsWith("[", false)
                        ) {
                            // Non-array text leaves this block early with both values still
                            // stored. The yesterday check still runs.
                            return@clearPreData
                        }

                        try {
                            val settingArray = JSONArray(preSettingData)
                            val resultArray = JSONArray(preResultData)

                            for (i in 0 until settingArray.length()) {
                                val setting = settingArray.getJSONObject(i)
                                var found = false
                                for (j in 0 until resultArray.length()) {
                                    // Today's results are objects matched by their "id" field. The
                                    // outer loop stops at the first setting with no match.
                                    if (resultArray.getJSONObject(j).getInt("id") == setting.getInt("id")) {
                                        setting.optString("type", "default")
                                        found = true
                                        break
                                    }
                                }
                                if (!found) break
                            }
                        } catch (e: JSONException) {
                            e.logException()
                        }
                    }
                    if (manager.getInstance() != null) {
                        manager.setPreSettingData(this, "")
                    }
                    if (manager.getInstance() != null) {
                        manager.setPreResultData(this, "")
                    }
                }
            } catch (e: Exception) {
                e.logException()
            } catch (e: Error) {
                e.logException()
            }
        }

        try {
            val pre_data_yestoday = if (manager.getInstance() != null) {
                manager.getPreferences(this)?.getString(PRE_OPEN_NOTICATION_DATA_YESTODAY, "")
            } else {
                null
            } ?: ""

            val pre_result_yestoday = if (manager.getInstance() != null) {
                manager.getPreferences(this)?.getString(PRE_OPEN_NOTICATION_RESULT_YESTODAY, "")
            } else {
                null
            } ?: ""

            if (pre_data_yestoday != "") {
                // Stays false when there is no result or a setting id is missing from the results
                var matched = false
                if (pre_result_yestoday != "") {
                    if (
                        !pre_data_yestoday.startsWith("[", false) ||
                        !pre_result_yestoday.startsWith("[", false)
                    ) {
                        // Non-array yesterday text returns from the whole method, leaving
                        // yesterday's data uncleared and no failure flagged.
                        return
                    }

                    // Assumed true until an id is missing. A JSONException mid-loop leaves
                    // whatever value it had.
                    matched = true
                    try {
                        val settingArray = JSONArray(pre_data_yestoday)
                        val resultArray = JSONArray(pre_result_yestoday)

                        for (i in 0 until settingArray.length()) {
                            val setting = settingArray.getJSONObject(i)
                            var found = false
                            for (j in 0 until resultArray.length()) {
                                // Yesterday's results are plain integers. Example: settings
                                // [{"id":1},{"id":2}] with results [1] miss id 2, so matched ends
                                // false.
                                if (resultArray.getInt(j) == setting.getInt("id")) {
                                    found = true
                                    break
                                }
                            }
                            if (!found) {
                                matched = false
                                break
                            }
                        }
                    } catch (e: JSONException) {
                        e.logException()
                    }
                }

                // Yesterday's pair is cleared whether or not it matched, so each pair is judged
                // once.
                if (manager.getInstance() != null) {
                    manager.setPreSettingDataYesterday(this, "")
                }
                if (manager.getInstance() != null) {
                    manager.setPreResultDataYesterday(this, "")
                }
                // Reached when settings exist and there are either no results or an unmatched id.
                if (!matched) {
                    if (manager.getInstance() != null) {
                        manager.setCheckFailed(this, true)
                    }
                    ErrorLogger.getInstance().log(this, ReminderScheduler.getInstance().getReminderData(this), true)
                }
            }
        } catch (e: Throwable) {
            e.logException()
        }
    }
}
