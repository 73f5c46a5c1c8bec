/*
 * Producer block that makes one registration-code request and sends a single RegCodeInfo to its
 * channel. It builds a JSON payload from the stored or newly made user id, the token, the language
 * and the entrance. It encrypts and URL-encodes that payload into a form body, posts it to the
 * repository's URL, then decrypts and parses the reply. A non-200 code yields status -1; otherwise
 * the invite code, timeline and expiry are sent. Exceptions from the post, the null check or JSON
 * parsing propagate out of invoke.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import billing.SubscriptionManager
import ii.DatabaseConfig
import ii.UserSession
import jl.RegCodeInfo
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import network.NetworkUtils
import on.LocaleUtil
import org.json.JSONObject
import qi.EventLogger
import java.net.URLEncoder

internal class RegCodeRequest(
    private val context: Context,
    private val repository: PartnerRepository,
    private val token: String,
    private val entrance: String
) : suspend (ProducerScope<RegCodeInfo>) -> Unit {
    override suspend fun invoke(scope: ProducerScope<RegCodeInfo>) {
        val postData = JSONObject()
        var userId = DatabaseConfig.getUserId(context)
        // No stored user id yet: build one from region and device id and persist it
        if (userId.isNullOrEmpty()) {
            // A null region gives a user id that starts with a hyphen.
            userId = "${SubscriptionManager.instance().getRegion(context) ?: ""}-${
                UserSession.deviceId(
            context
                )
            }"
            DatabaseConfig.saveUserId(context, userId)
        }
        postData.put("userid", userId)
        postData.put("token", token)
        postData.put("lang", LocaleUtil.getLanguage(context))
        postData.put("entrance", entrance)
        val post = "pkg=${context.packageName}" +
            "&modetype=${repository.getDeviceKind()}&data=${
                URLEncoder.encode(
                    repository.encryptWith(context, postData.toString()),
                    "UTF-8",
                )
            }&version=1.77.341.GP"
        EventLogger.instance().log(context, "partner_log generate code request post data: $post")
        val data = NetworkUtils.post(context, repository.getRegCodeUrl(), post)
        val string = repository.decryptWith(context, data!!)
        val json = JSONObject(string)
        EventLogger.instance().log(context, "regcode:$json")
        // optInt returns 0 when code is absent, so a reply without a code also maps to status -1.
        if (json.optInt("code") != 200) {
            scope.trySend(RegCodeInfo(status = -1))
        } else {
            val jsonData = json.optJSONObject("data")
            val code = jsonData?.optString("invitecode") ?: ""
            // Server sends seconds; stored as milliseconds
            val timeline = (jsonData?.optLong("timeline") ?: 0L) * 1000
            val expSeconds = jsonData?.optLong("expseconds") ?: 0L
            scope.trySend(
                RegCodeInfo(
                    code = code,
                    timeline = timeline,
                    expSeconds = expSeconds
                )
            )
        }
        // Closing right after the single send lets awaitClose return at once, so the flow
        // completes after one item.
        scope.close()
        scope.awaitClose()
    }
}
