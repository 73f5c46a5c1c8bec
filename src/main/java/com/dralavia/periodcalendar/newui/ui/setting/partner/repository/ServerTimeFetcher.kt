/*
 * Fetches the server time, corrects it for network delay, stores it in AppConfig and sends it once
 * on the producer channel. ServerTimeFlow later works from the stored time and its
 * elapsed-realtime stamp.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import android.os.SystemClock
import com.dralavia.periodcalendar.base.BaseApp
import hi.AppConfig
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import network.NetworkUtils
import org.json.JSONObject
import qi.DebugLog

internal class ServerTimeFetcher(private val context: Context, private val repository: PartnerRepository) {
    suspend operator fun invoke(value: ProducerScope<in Long>) {
        val startTime = SystemClock.elapsedRealtime()
        val postData =
            "pkg=" + context.packageName +
                "&modetype=" + repository.getDeviceKind() +
                "&version=1.77.341.GP"
        val url = repository.getServerTimeUrl()
        val response = NetworkUtils.post(context, url, postData)
        val endTime = SystemClock.elapsedRealtime()
        val rootObj = JSONObject(repository.decryptWith(context, response))
        if (rootObj.optInt("code") == 200) {
            val serverTimeSeconds = rootObj.optJSONObject("data")?.optString("servertime")
            // servertime arrives in seconds and is scaled to milliseconds. A value that is not a
            // number makes toLong throw out of invoke.
            val originalTime = (serverTimeSeconds?.toLong() ?: 0L) * 1000
            // For example, servertime "1000" gives 1,000,000 ms, and a 240 ms round trip makes the
            // result 1,000,120.
            val rtt = endTime - startTime
            // Compensate for half of the request round trip
            val adjustedTime = originalTime + rtt / 2
            if (BaseApp.isDebug || repository.isPreferDomain()) {
                DebugLog.log("ServerTime - RTT: ${rtt}ms")
                DebugLog.log("ServerTime - Original: $originalTime, Adjusted: $adjustedTime, Diff: ${adjustedTime - originalTime}ms")
            }
            AppConfig.getInstance().serverTime = adjustedTime
            // endTime is saved as the elapsed-realtime moment the adjusted time refers to, so
            // later reads can add the time that has passed since then.
            AppConfig.getInstance().serverTimeElapsed = endTime
            value.trySend(adjustedTime)
        } else
            value.trySend(System.currentTimeMillis())
        value.close()
        value.awaitClose {  }
    }
}
