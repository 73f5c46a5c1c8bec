/*
 * Posts the user id, encrypted, to the device query endpoint, appends one (token, lang) pair per
 * returned device to the caller's list, then sends that same list once and closes. The list is
 * changed in place, so entries the caller already put in it stay ahead of the new ones.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import log.LogUtils
import org.json.JSONObject
import network.NetworkUtils
import java.net.URLEncoder

/**
 * [PartnerRepository.deviceQueryFcmToken]：查询用户各设备的 token 与语言，追加到列表后发送。
 */
internal suspend fun ProducerScope<List<Pair<String, String>>>.deviceQueryFcmTokenLoader(
    context: Context,
    repository: PartnerRepository,
    list: MutableList<Pair<String, String>>,
    userId: String,
) {
    val postData = JSONObject()
    postData.put("userid", userId)
    val pkg = context.packageName
    val modety = repository.getDeviceKind()
    val data = URLEncoder.encode(
        repository.encryptWith(context, postData.toString()),
        "UTF-8",
    )
    val body = "pkg=$pkg&modetype=$modety&data=$data&version=1.77.341.GP"
    val resp = NetworkUtils.post(context, repository.getDeviceQueryUrl(), body)
    val json = repository.decryptWith(context, resp!!)
    val respObject = JSONObject(json)
    LogUtils.logJson(respObject)
    if (respObject.optInt("code") == 200) {
        val jsonArray = respObject.optJSONArray("data")
        if (jsonArray != null) {
            for (index in 0 until jsonArray.length()) {
                // A null array element still adds a pair, with both token and lang empty.
                val singleData = jsonArray.optJSONObject(index)
                val token = singleData?.optString("token") ?: ""
                val lang = singleData?.optString("lang") ?: ""
                list.add(Pair(token, lang))
            }
        }
    }
    // Sent on every path that does not throw, including non-200 replies, where the list holds only
    // what the caller passed in.
    trySend(list)
    close()
    awaitClose()
}
