/*
 * Builds a temporary-bind query, sends it encrypted to the bind query endpoint, decrypts the reply
 * and sends exactly one BindQueryResult before closing the producer. The caller is identified
 * either by user id or by the stored bind id, depending on the stored partner flags and
 * fromSyncLogin. On code 200 the reply's role decides which token is reported and, unless skipSave
 * is set, which local partner state is rewritten through PartnerSPUtils. Other codes yield an
 * error result without touching storage, and exceptions are not caught here.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import account.AccountManager
import android.content.Context
import global.GlobalData
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import qi.EventLogger
import log.LogUtils
import model.BindQueryResult
import org.json.JSONObject
import partner.PartnerSPUtils
import com.dralavia.periodcalendar.base.BaseApp
import network.NetworkUtils
import on.LocaleUtil
import util.NumberUtils
import java.net.URLEncoder

/**
 * [PartnerRepository.bindQueryTemp] 的 producer 主体：查询临时绑定信息，按角色保存后发送结果。
 */
internal suspend fun ProducerScope<BindQueryResult>.bindQueryTempCollector(
    context: Context,
    repository: PartnerRepository,
    skipSave: Boolean,
    fromSyncLogin: Boolean,
    userId: String,
    lang: String,
    token: String,
) {
    val postData = JSONObject()
    if (BaseApp.isDebug) {
        LogUtils.logDebug("bindQueryTemp: PartnerSPUtils.getBindPartnerB(context):${PartnerSPUtils.getBindPartnerB(context)}")
        LogUtils.logDebug("bindQueryTemp: GlobalData.getInstance().fromBToMain:${GlobalData.getInstance().fromBToMain}")
        LogUtils.logDebug("bindQueryTemp: fromSyncLogin:$fromSyncLogin")
    }
    //非B端且非从B回主页，或同步登录时用 userid，否则用 bindid
    if (!PartnerSPUtils.getBindPartnerB(context) && !GlobalData.getInstance().fromBToMain || fromSyncLogin) {
        postData.put("userid", userId)
        postData.put("lang", lang)
    } else {
        // A composite bind id has the form built below for role A1, so only the part before the
        // first '-' is sent, e.g. '88-7' sends '88'; a missing id becomes an empty string.
        val bindId = if (PartnerSPUtils.isCompositeBindId(context)) {
            (PartnerSPUtils.getBindId(context) ?: "").split("-").first()
        } else {
            PartnerSPUtils.getBindId(context)
        }
        postData.put("bindid", bindId)
        postData.put("bindlang", LocaleUtil.getLanguage(context))
    }
    // An empty token is left out of the request entirely.
    if (token.isNotEmpty()) {
        postData.put("token", token)
    }
    EventLogger.getInstance().log(context, "bindQueryTemp postData:$postData")
    val pkg = context.packageName
    val modety = repository.getDeviceKind()
    // The encrypted JSON is URL-encoded because it is placed inside a form-encoded body.
    val data = URLEncoder.encode(
        repository.encryptWith(context, postData.toString()),
        "UTF-8",
    )
    val body = "pkg=$pkg&modetype=$modety&data=$data&version=1.77.341.GP"
    val resp = NetworkUtils.post(context, repository.getBindQueryUrl(), body)
    val json = repository.decryptWith(context, resp!!)
    val respObject = JSONObject(json)
    EventLogger.getInstance().log(context, "bindQueryTemp:$respObject")
    // A missing code reads as 0 and falls into the generic error branch.
    val code = respObject.optInt("code")
    when (code) {
        200 -> {
            val dataObject = respObject.optJSONObject("data")
            // The server's timeline is in seconds and becomes milliseconds, e.g. 1234 gives
            // 1234000; it is 0 when data is absent.
            val timeline = (dataObject?.optLong("timeline") ?: 0L) * 1000
            val status = dataObject?.optInt("status") ?: 0
            val username = dataObject?.optString("username") ?: ""
            // uid is -1 only when data is absent; optInt gives 0 for a missing key, so the uid >=
            // 0 checks below would store 0.
            val uid = dataObject?.optInt("uid") ?: -1
            val remoteBindId = dataObject?.optString("bindid") ?: ""
            val role = dataObject?.optString("role") ?: ""
            val buid = dataObject?.optString("buid") ?: ""
            val remoteUserId = dataObject?.optString("userid") ?: ""
            // Stays empty for any role other than the four handled below.
            var bindToken = ""

            // A/A1 取 token，B/A2 取 bindtoken
            when (role) {
                "B" -> {
                    bindToken = dataObject?.optString("bindtoken") ?: ""
                }
                "A" -> {
                    bindToken = dataObject?.optString("token") ?: ""
                }
                "A1" -> {
                    bindToken = dataObject?.optString("token") ?: ""
                }
                "A2" -> {
                    bindToken = dataObject?.optString("bindtoken") ?: ""
                }
            }

            // With skipSave the reply is only reported and nothing is persisted.
            if (!skipSave) {
                if (remoteBindId.isNotEmpty()) {
                    PartnerSPUtils.setBindId(context, remoteBindId)
                }

                // Each branch stores the counterpart role (B to A, A to B, A1 to A2, A2 to A1),
                // resets partner info to an empty JSON object and clears both upload flags; an
                // unknown role writes nothing beyond the bind id above.
                when (role) {
                    "B" -> {
                        PartnerSPUtils.setPartnerInfo(context, "{}")
                        PartnerSPUtils.setDataUploaded(context, false)
                        PartnerSPUtils.setSettingUploaded(context, false)
                        PartnerSPUtils.setRole(context, "A")
                        if (uid >= 0) {
                            PartnerSPUtils.setUid(context, uid)
                        }
                    }
                    "A" -> {
                        PartnerSPUtils.setPartnerInfo(context, "{}")
                        PartnerSPUtils.setDataUploaded(context, false)
                        PartnerSPUtils.setSettingUploaded(context, false)
                        PartnerSPUtils.setUserId(context, remoteUserId)
                        PartnerSPUtils.setRole(context, "B")
                        PartnerSPUtils.setBound(context, true)

                        // Parsed with -1 as the fallback, so only a non-negative numeric bind id
                        // is stored as the bind uid.
                        val bindUid = NumberUtils.parseInt(remoteBindId, -1)
                        if (bindUid >= 0) {
                            PartnerSPUtils.setBindUid(context, bindUid)
                        }
                    }
                    "A1" -> {
                        PartnerSPUtils.setPartnerInfo(context, "{}")
                        PartnerSPUtils.setDataUploaded(context, false)
                        PartnerSPUtils.setSettingUploaded(context, false)
                        PartnerSPUtils.setUserId(context, remoteUserId)
                        PartnerSPUtils.setRole(context, "A2")
                        PartnerSPUtils.setBound(context, true)

                        val bindUid = NumberUtils.parseInt(buid, -1)
                        if (bindUid >= 0) {
                            PartnerSPUtils.setBindUid(context, bindUid)
                            // Replaces the id saved above with '<own user id>-<buid>', e.g. user
                            // '88' and buid 7 give '88-7', whose first part the composite split
                            // earlier reads back.
                            PartnerSPUtils.setBindId(context, AccountManager.getInstance().getUserId(context) + "-" + bindUid)
                        }
                    }
                    "A2" -> {
                        PartnerSPUtils.setPartnerInfo(context, "{}")
                        PartnerSPUtils.setDataUploaded(context, false)
                        PartnerSPUtils.setSettingUploaded(context, false)
                        PartnerSPUtils.setRole(context, "A1")
                        if (uid >= 0) {
                            PartnerSPUtils.setUid(context, uid)
                        }
                    }
                }
            }

            // Sent even when skipSave is set; the ids and token come from the reply, not from
            // storage.
            trySend(
                BindQueryResult(
                    status = status,
                    timeline = timeline,
                    username = username,
                    uid = uid,
                    bindToken = bindToken,
                    role = role,
                    remoteUserId = remoteUserId,
                    remoteBindId = remoteBindId,
                ),
            )
        }
        -2 -> {
            // No binding found is reported apart from other failures and leaves storage untouched.
            trySend(
                BindQueryResult(
                    code = -2,
                    codeInfo = "bind not found",
                ),
            )
        }
        else -> {
            trySend(BindQueryResult(code = -1, codeInfo = "error"))
        }
    }
    // Ends the flow after the single send; awaitClose then returns at once because the channel is
    // already closed.
    close()
    awaitClose()
}
