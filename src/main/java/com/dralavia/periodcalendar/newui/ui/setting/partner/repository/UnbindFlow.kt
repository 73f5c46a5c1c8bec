/*
 * Sends one unbind request and reports the outcome as a single UnbindState on the producer
 * channel. The payload carries only the fields that are set; the repository encrypts it before it
 * is URL-encoded into the form body, and decrypts the reply before parsing. Codes -2 and 200 both
 * run the same unlink tracking and the local PartnerHelper.onUnlinked step, and differ only in the
 * state they send.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import jl.UnbindState
import java.net.URLEncoder
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import analytics.EventTracker
import network.NetworkUtils
import org.json.JSONObject
import pn.PartnerHelper
import qi.EventLogger

internal class UnbindFlow(
    private val context: Context,
    private val repository: PartnerRepository,
    private val userId: String,
    private val bindId: String?,
    private val logout: Boolean
) {
    suspend operator fun invoke(value: ProducerScope<in UnbindState>) {
        val data = JSONObject()
        // Empty ids are left out rather than sent blank. With an empty userId, a null bindId and
        // logout false, the payload is {}.
        if (userId.isNotEmpty()) {
            data.put("userid", userId)
        }
        if (!bindId.isNullOrEmpty()) {
            data.put("bindid", bindId)
        }
        if (logout) {
            data.put("bindedtype", "logout")
        }
        val postData =
            "pkg=" + context.packageName +
                "&modetype=" + repository.getDeviceKind() +
                "&data=" + URLEncoder.encode(repository.encryptWith(context, data.toString()), "UTF-8") +
                "&version=1.77.341.GP"
        val response = NetworkUtils.post(context, repository.getBindDelUrl(), postData)
        val responseJson = JSONObject(repository.decryptWith(context, response))
        EventLogger.getInstance().log(context, "bindDel:$responseJson")
        val code = responseJson.optInt("code")
        when (code) {
            -2 -> {
                EventTracker.getInstance().sendEvent(context, "partnermode_activeuser", "partner_unlinksuccessful", "")
                PartnerHelper.onUnlinked(context)
                EventTracker.track(context, "unlinksuccessful", "mode")
                value.trySend(UnbindState(code = -2, stateLabel = "bind not found"))
            }
            200 -> {
                val status = responseJson.optJSONObject("data")?.optInt("status")
                EventTracker.getInstance().sendEvent(context, "partnermode_activeuser", "partner_unlinksuccessful", "")
                PartnerHelper.onUnlinked(context)
                EventTracker.track(context, "unlinksuccessful", "mode")
                // A missing data object yields status -1, while a data object without status gives
                // 0 from optInt.
                value.trySend(UnbindState(status = status ?: -1))
            }
            else -> {
                value.trySend(UnbindState(code = -1, stateLabel = "error"))
            }
        }
        value.close()
        value.awaitClose {  }
    }
}
