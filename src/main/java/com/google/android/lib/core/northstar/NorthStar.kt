/*
 * Counts how many reports are made and on how many distinct days, and records which day after
 * install first meets a configured target. Each report is also logged as an analytics event.
 * setConfig has to run before reportNorthStar does any work. Each report reads the install tag and
 * the counters, each loaded once and cached, updates the counters, writes them back as JSON to
 * private preferences and sends the event. The config, the install info and the counters are
 * process-wide state held in this object.
 */
package com.google.android.lib.core.northstar

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import event.EventLogger
import prefs.CorePrefs
import time.DayFormatUtils
import org.json.JSONObject

object NorthStar {

    private var northStarData: NorthStarData? = null
    private var installInfo: Pair<Long, Int>? = null
    private var config: Config? = null
    /**
     * When true, every report is also written to the error log with its bundle and counters.
     */
    private var debug: Boolean = true

    fun setConfig(_config: Config, _debug: Boolean) {
        debug = _debug
        config = _config
    }

    fun reportNorthStar(context: Context, type: String) {
        if (config == null) {
            if (!debug) {
                throw RuntimeException("NorthStar must set config in CoreInitHelper.init")
            }
            return
        }
        // Missing or malformed install info, or a negative part, ends the report with nothing
        // counted, saved or sent.
        val install = readInstallInfo(context) ?: return
        if (install.first < 0L || install.second < 0) {
            return
        }
        val data = getNorthStarData(context)
        val currentDayFormat = DayFormatUtils.today()
        // Every call adds one send. The day count grows only when today's value is greater than
        // the last counted day, so several reports on one day count that day once.
        data.sendNum += 1
        if (currentDayFormat > data.lastDayFormat) {
            data.sendDay += 1
            data.lastDayFormat = currentDayFormat
        }
        // completeDay is set at most once, because the check is skipped once it is positive. For
        // example, with DAY and completeNum 3 the report on the third distinct day sets it; with
        // ONCE and 3 the third report sets it.
        if (data.completeDay <= 0L && doIfUnitCheckPolicy(
                data,
                config!!.completeNumUnit,
                config!!.completeNum
            )
        ) {
            // Stored as the days between today and the install day, plus one.
            data.completeDay = DayFormatUtils.daysBetween(currentDayFormat, install.first) + 1
        }
        // The cached object was changed in place and is saved on every report, so the stored
        // counters follow the cache.
        getPrefs(context).edit().putString("north_star_data", data.toJsonString()).apply()
        //1. 事件
        val bundle = Bundle()
        //安装日
        bundle.putString("install_date", "${install.first}")
        //版本号
        bundle.putString("version", "${install.second}")
        //代表事件类型
        bundle.putString("type", type)
        // complete_day is added only after the target is met; before that the event carries only
        // install date, version and type.
        if (data.completeDay > 0L) {
            //完成的第几日
            bundle.putString("complete_day", data.completeDay.toString())
        }
        EventLogger.logEvent(context, "nsm_north_star", bundle)
        //日志记录
        if (debug) {
            Log.e(
                "NorthStar",
                "nsm_north_star:${bundle}____northStarData:${data.toJsonString()}",
            )
        }
    }

    /**
     * Checks the distinct-day count for DAY, or the total report count for ONCE, against the
     * required number, counting equality as met.
     */
    private fun doIfUnitCheckPolicy(data: NorthStarData, unit: CompleteNumUnit, numRequire: Int): Boolean {
        return when (unit) {
            CompleteNumUnit.DAY -> {
                (data.sendDay >= numRequire)
            }
            CompleteNumUnit.ONCE -> {
                (data.sendNum >= numRequire)
            }
        }
    }

    /**
     * 数据存储于另一个地方
     */
    private fun readInstallInfo(context: Context): Pair<Long, Int>? {
        // The tag is split on an underscore into an install day and a version. An empty or
        // one-part tag throws while parsing, which leaves the cache null and returns null, so the
        // next report tries again. A parsed pair is cached for the life of the process.
        try {
            if (installInfo == null) {
                val tag = CorePrefs.getPrefs(context)
                    .getString("core_event_tag", "")
                val s = tag?.split("_")
                installInfo = Pair(s?.get(0)?.toLong() ?: -1L, s?.get(1)?.toInt() ?: -1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return installInfo
    }

    private fun getPrefs(context: Context): SharedPreferences {
        try {
            return context.getSharedPreferences("Alpha_NorthStar_sp", Context.MODE_PRIVATE)
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        return context.getSharedPreferences("Alpha_NorthStar_sp", Context.MODE_PRIVATE)
    }

    /**
     * The counters are read from preferences on the first call and then served from memory, so
     * updates made by reportNorthStar stay in the cache.
     */
    private fun getNorthStarData(context: Context): NorthStarData {
        if (northStarData != null) {
            return northStarData!!
        }
        val prefs = getPrefs(context)
        val prefString = prefs.getString("north_star_data", "") ?: ""
        val data = NorthStarData.fromJson(prefString)
        northStarData = data
        return data
    }

    data class NorthStarData(
        var sendNum: Int = 0,//发送次数
        var sendDay: Int = 0,//当前完成天数
        var lastDayFormat: Long = -1L,//最后完成哪天
        var completeDay: Long = -1L//完成的是第几日
    ) {

        fun toJsonString(): String {
            val obj = JSONObject()
            obj.put("sn", sendNum)
            obj.put("sd", sendDay)
            obj.put("ldf", lastDayFormat)
            obj.put("cd", completeDay)
            return obj.toString()
        }

        companion object {
            /**
             * Unparsable or empty JSON becomes an empty object, so each field falls back to its
             * default: zero sends and days, and -1 for both the last day and the complete day.
             */
            fun fromJson(json: String): NorthStarData {
                val jsonObj = try {
                    JSONObject(json)
                } catch (e: Exception) {
                    JSONObject()
                }
                val sendNum = jsonObj.optInt("sn", 0)
                val dayNum = jsonObj.optInt("sd", 0)
                val lday = jsonObj.optLong("ldf", -1L)
                val cday = jsonObj.optLong("cd", -1L)
                return NorthStarData(sendNum, dayNum, lday, cday)
            }
        }
    }

    enum class CompleteNumUnit {
        DAY,//每天特定数量
        ONCE,//一共特定数量
    }

    /**
     * equals and hashCode compare all three fields, the private cycleNum included.
     */
    data class Config(
        val completeNum: Int,
        val completeNumUnit: CompleteNumUnit,
        private val cycleNum: Int,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Config) return false

            if (completeNum != other.completeNum) return false
            if (completeNumUnit != other.completeNumUnit) return false
            if (cycleNum != other.cycleNum) return false

            return true
        }

        override fun hashCode(): Int {
            var result = completeNum
            result = 31 * result + completeNumUnit.hashCode()
            result = 31 * result + cycleNum
            return result
        }
    }

}
