/*
 * Posts the user id, encrypted, to the user query endpoint and passes the returned display name
 * and photo URL to callback. Any throwable, including a null response reaching resp!!, is logged
 * and returned as a failure, and in that case callback is not called.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import qi.EventLogger
import log.LogUtils
import org.json.JSONObject
import network.NetworkUtils
import java.net.URLEncoder

/**
 * [PartnerRepository.userQuery] 的协程体：查询用户昵称与头像并回调，失败时记录日志。
 */
internal suspend fun CoroutineScope.userQueryCoroutine(
    context: Context,
    repository: PartnerRepository,
    callback: (String, String) -> Unit,
    userId: String,
): Result<Unit> {
    return try {
        val postData = JSONObject()
        postData.put("userid", userId)
        val pkg = context.packageName
        val modety = repository.getDeviceKind()
        val data = URLEncoder.encode(
            repository.encryptWith(context, postData.toString()),
            "UTF-8",
        )
        val version = "1.77.341.GP"
        val body = "pkg=$pkg&modetype=$modety&data=$data&version=$version"
        val resp = NetworkUtils.post(context, repository.getUserQueryUrl(), body)
        val json = repository.decryptWith(context, resp!!)
        val respObject = JSONObject(json)
        LogUtils.logJson(respObject)
        if (respObject.optInt("code") == 200) {
            val dataObject = respObject.optJSONObject("data")
            // Missing fields or a missing data object give empty strings rather than null.
            callback(
                dataObject?.optString("displayName") ?: "",
                dataObject?.optString("photoURL") ?: "",
            )
            Result.success(Unit)
        } else {
            // A non-200 reply still counts as success; the caller sees only empty name and photo
            // strings.
            callback("", "")
            Result.success(Unit)
        }
    } catch (e: Throwable) {
        // Only the message is logged; the throwable itself is returned inside the Result.
        EventLogger.getInstance().log(context, "userQuery:${e.message}")
        Result.failure(e)
    }
}
