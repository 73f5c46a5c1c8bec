package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import android.text.TextUtils
import config.DatabaseConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import model.InviteCodeResult
import network.RequestSigner
import org.json.JSONObject
import util.EventLogger
import util.LogUtil
import java.net.URLEncoder

class PartnerRepository {

    private val getCodeUrl = "https://partner.example/v1/user/getcode"
    private val fcmMsgfTOURL = "https://partner.example/v1/msg/tofriend"

    companion object {

        private external fun xg3m_1(context: Context): String
    }

    private fun decryptWith(context: Context, v: String): String {
        return Util.decrypt(xg3m_1(context = context), v)
    }

    private fun encryptWith(context: Context, v: String): String {
        return Util.encrypt(xg3m_1(context = context), v)
    }

    /**
     * Checks run in order, and the first available kind wins.
     */
    private fun getDeviceKind(): String {
        return if (PlatformUtil.isAvailable()) {
            "1"
        } else if (InstallerUtil.isAvailable()) {
            "2"
        } else {
            "3"
        }
    }

    suspend fun getCode(
        context: Context,
        inviteCode: String,
        isExpire: Boolean,
    ): Flow<InviteCodeResult> {
        return callbackFlow {
            val item = JSONObject()
            item.put("invitecode", inviteCode)
            if (isExpire) {
                item.put("expire", "now")
            }
            // The encrypted payload is URL-encoded so it stays a single form value.
            val param =
                "pkg=${context.packageName}&modetype=${getDeviceKind()}&data=" + URLEncoder.encode(
                    encryptWith(
                        context,
                        item.toString()
                    ), "UTF-8"
                ) + "&version=1.77.341.GP"
            val sign = RequestSigner.post(context, getCodeUrl, param)
            val result = decryptWith(context, sign!!)
            val jsonObject = JSONObject(result)
            LogUtil.log("getCode: $jsonObject", "partner_log")

            // Code -2 and any other non-200 code both pass the server msg through. Only the state
            // tells them apart.
            when (jsonObject.optInt("code")) {
                -2 -> {
                    trySend(InviteCodeResult(state = -2, error = jsonObject.optString("msg") ?: ""))
                }

                200 -> {
                    val data: JSONObject? = jsonObject.optJSONObject("data")
                    val userId = data?.optString("userid") ?: ""
                    val lang = data?.optString("lang") ?: ""
                    val token = data?.optString("token") ?: ""
                    // The server sends the timeline in seconds, so it is scaled to milliseconds
                    // (1,700,000,000 becomes 1,700,000,000,000). A missing data object gives 0.
                    val timelineMs = (data?.optLong("timeline") ?: 0L) * 1000
                    val expSeconds = data?.optLong("expseconds") ?: 0L

                    // The user id is stored before the result is emitted, so uploadPartnerJson
                    // later sends it as myuserid. It is stored even when empty.
                    DatabaseConfig.setUserId(context, userId)

                    trySend(
                        InviteCodeResult(
                            userId = userId,
                            lang = lang,
                            token = token,
                            timeline = timelineMs,
                            expseconds = expSeconds
                        )
                    )
                }

                else -> {
                    trySend(InviteCodeResult(state = -1, error = jsonObject.optString("msg") ?: ""))
                }
            }
            // Closing right after the single send makes the flow complete with one value.
            // callbackFlow requires awaitClose, or it throws IllegalStateException.
            close()
            awaitClose { }
        }.catch {
            emit(InviteCodeResult(state = -1, error = "error"))
            EventLogger.getInstance().logEvent(context, "getCode:${it.message}")
        }
    }

    /**
     * 以Flow形式返回FCM的Token
     */
    suspend fun getFCMToken(context: Context, token: String): Flow<String> = callbackFlow {
        trySend(token)
        close()
        awaitClose { }
    }

    /**
     * 更新了队友列表，将本地数据同步到队友那里
     */
    suspend fun fcmMsgBToAUploadSuccess(
        context: Context,
        pairs: Flow<List<Pair<String, String>>>
    ): Flow<Boolean> {
        // This suspends until the pairs flow completes, so true is returned only after that.
        pairs.collect { partners ->
            val toJson = JSONObject()
            toJson.put("type", "partner_syncdata")
            for (partner in partners) {
                // Each upload runs in its own new scope, so uploads run concurrently and are not
                // cancelled with the caller. Their outcome never reaches the returned flow.
                CoroutineScope(Dispatchers.IO).launch {
                    this@PartnerRepository.uploadPartnerJson(
                        context,
                        partner.second,
                        "",
                        "",
                        toJson
                    )
                        .collect {
                            LogUtil.debug(it)
                        }
                }

            }

            // The same sync message also goes to this user's own id.
            CoroutineScope(Dispatchers.IO).launch {
                uploadPartnerJson(context, DatabaseConfig.getUserId(context), "", "", toJson)
                    .collect {
                        LogUtil.debug(it)
                    }
            }
        }

        return flowOf(true)
    }

    /**
     * 解绑队友后发送解绑消息
     *
     * @param context
     * @param unbindResult 每收到一个值就发送一次解绑消息
     * @return
     */
    suspend fun unbindToMyPartner(context: Context, unbindResult: Flow<String>): Flow<Boolean> {
        // Messages are sent one at a time, and each upload finishes before the next value is
        // collected.
        unbindResult.collect {
            val toJson = JSONObject()
            toJson.put("type", "partner_delbind")
            uploadPartnerJson(
                context,
                DatabaseConfig.getUserId(context),
                "",
                "",
                toJson
            ).collect {
                LogUtil.debug(it)
            }
        }
        return flowOf(true)
    }

    /**
     * 将数据加密后发送给指定用户
     */
    suspend fun uploadPartnerJson(
        context: Context,
        userId: String,
        osVersion: String,
        deviceName: String,
        data: JSONObject
    ): Flow<Boolean> = callbackFlow {
        val postData = JSONObject()
        postData.put("myuserid", DatabaseConfig.getUserId(context))
        postData.put("fcmtoken", DatabaseConfig.getFcmToken(context))
        postData.put("userid", userId)
        postData.put("data", data)
        postData.put("pkg", context.packageName)
        postData.put("modetype", getDeviceKind())
        postData.put("datatimestamp", System.currentTimeMillis())
        postData.put("version", "1.77.341.GP")
        postData.put("os", TextUtils.isEmpty(osVersion))
        postData.put("version", TextUtils.isEmpty(deviceName))
        val postData1 =
            "data=" + URLEncoder.encode(encryptWith(context, postData.toString()), "UTF-8")

        val response = RequestSigner.post(
            context,
            fcmMsgfTOURL,
            postData1 + "&pkg=com.dralavia.periodcalendar&version=1.77.341.GP"
        )
        if (response == null) {
            EventLogger.getInstance()
                .logEvent(
                    context,
                    "PAIR|dataSync|" + userId
                )
            // A null response ends this flow with an exception rather than emitting false.
            close(IllegalStateException("send failed"))
        } else {
            trySend(true)
            close()
        }
        awaitClose { }
    }
}
