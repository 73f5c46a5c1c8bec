package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.dralavia.periodcalendar.base.BaseApp
import hi.AppConfig
import ii.DatabaseConfig
import jl.BindQueryResult
import jl.BindResult
import jl.EditBindResult
import jl.PartnerStatus
import jl.RegCodeResult
import jl.UnbindResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import li.KeyHelper
import on.CryptoUtil
import op.DeviceUtils
import org.json.JSONObject
import qi.EventLogger
import kotlin.coroutines.resume

/**
 * 伴侣账号管理 - 网络仓库
 * Network repository for partner account management.
 */
class PartnerRepository {

    private val baseUrl = "https://partner.example"

    private val regCodeUrl = "https://partner.example/user/regcode"
    private val serverTimeUrl = "https://partner.example/user/servertime"
    private val getCodeUrl = "https://partner.example/user/getcode"
    private val bindUrl = "https://partner.example/user/bind"
    private val bindQueryUrl = "https://partner.example/user/bindquery"
    private val bindEditUrl = "https://partner.example/user/bindedit"
    private val bindDelUrl = "https://partner.example/user/binddel"
    private val firebaseDownloadUrl = "https://partner.example/firebase/download"
    private val fcmMsgUrl = "https://partner.example/firebase/fcmmsg"
    private val deviceQueryUrl = "https://partner.example/user/devicequery"
    private val userQueryUrl = "https://partner.example/firebase/userquery"

    /** 是否连接测试服务器 */
    val isTestServer: Boolean = baseUrl == "http://203.0.113.10"

    private val deviceKind: String = if (DeviceUtils.isTablet()) "1" else "2"

    // ==================== 加密通信 ====================

    /** 解密字符串（key 前 16 位为 IV，其余为密码） */
    private fun decryptString(context: Context, text: String): String {
        // The key string's first 16 characters are the IV and the rest is the password. A null key
        // throws at the !!, and a key shorter than 16 characters throws at substring.
        val key = KeyHelper().build(CryptoUtil.buildKey(context))
        val keyIV = key!!.substring(0, 16)
        val keyPwd = key.substring(16)
        return CryptoUtil.decrypt(context, text, keyIV, keyPwd)
    }

    /** 加密字符串（key 前 16 位为 IV，其余为密码） */
    private fun encryptString(context: Context, text: String): String {
        val key = KeyHelper().build(CryptoUtil.buildKey(context))
        val keyIV = key!!.substring(0, 16)
        val keyPwd = key.substring(16)
        return CryptoUtil.encrypt(context, text, keyIV, keyPwd)
    }

    // ==================== 获取邀请码 ====================

    private suspend fun requestRegCode(context: Context, userId: String, fcmToken: String): Flow<RegCodeResult> {
        return flow {
            val json = JSONObject()
            json.put("plat", deviceKind)
            json.put("uuid", userId)
            json.put("push", fcmToken)
            // Line breaks are stripped from the encrypted text so the posted payload is a single
            // line. Every request in this class does the same before posting.
            val info = encryptString(context, json.toString()).replace("\n", "")
            val result = decryptString(context, HttpRequestUtils.postMapData(regCodeUrl, info))
            emit(RegCodeResult(JSONObject(result)))
        }.catch { e ->
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "regCodeUrl error=$e")
            }
        }
    }

    /**
     * 获取配对码：fcm → syncServerTime → regcode 请求
     */
    suspend fun getRegCode(context: Context, userId: String): Flow<RegCodeResult> {
        // Both flows are built at call time, so any cached token or server time is read now, not
        // when the result is collected.
        val fcmFlow = requestFcmToken(context)
        val timeFlow = syncServerTime(context)
        // The regcode request runs only after a token is emitted and the server time is synced.
        // The time value itself is ignored. If the token fetch failed, an empty token is still
        // sent as "push".
        return fcmFlow.flatMapLatest { fcmToken ->
            timeFlow.flatMapLatest { requestRegCode(context, userId, fcmToken) }
        }
    }

    /** 拉取配对码状态 */
    suspend fun queryPartnerStatus(context: Context, userId: String, isUpdate: Boolean): Flow<PartnerStatus> {
        return flow {
            val json = JSONObject()
            json.put("plat", deviceKind)
            json.put("uuid", userId)
            val info = encryptString(context, json.toString()).replace("\n", "")
            val result = decryptString(context, HttpRequestUtils.postMapData(getCodeUrl, info))
            emit(PartnerStatus(JSONObject(result)))
        }.catch { e ->
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "getCodeUrl error=$e")
            }
        }
    }

    // ==================== FCM Token ====================

    /** 获取 FCM Token（缓存或重新拉取） */
    suspend fun getFcmToken(context: Context): Flow<String> {
        // The cache is checked once, at call time. A non-empty saved token skips Firebase
        // entirely.
        val token = DatabaseConfig.fcmStore.getSavedToken(context)
        if (token.isNotEmpty()) {
            EventLogger.getInstance().log(context, "fcmToken getFcm:$token")
            return flow { emit(token) }
        }
        return requestFcmToken(context)
    }

    /** 重新拉取 FCM Token */
    suspend fun requestFcmToken(context: Context): Flow<String> {
        return flow {
            val token = suspendCancellableCoroutine<String> { cont ->
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    cont.resume(if (task.isSuccessful) task.result ?: "" else "")
                }
            }
            // An empty token is never written to the store, but it is still emitted.
            if (token.isNotEmpty()) {
                DatabaseConfig.fcmStore.updateFcmToken(context, token)
            }
            emit(token)
        }.catch { e ->
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "fcmToken error=$e")
            }
        }
    }

    // ==================== 服务器时间 ====================

    /**
     * 同步服务器时间（已同步过时直接返回缓存的服务器时间）
     */
    suspend fun syncServerTime(context: Context): Flow<Long> {
        // Both values must be positive to count as synced. After the first successful sync, no
        // network call is made again.
        if (AppConfig.getInstance().syncedTime > 0L && AppConfig.getInstance().syncedAt > 0L) {
            return flow { emit(AppConfig.getInstance().syncedTime) }
        }
        return flow {
            val entity = HttpRequestUtils.getRequest(serverTimeUrl)
            // A null or non-JSON response makes JSONObject throw, and the catch below turns that
            // into 0.
            val updateTime = JSONObject(entity ?: "").optLong("data", 0L)
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "syncServerTime syncTime:$updateTime")
            }
            // The cache is written only for a positive server time, so a failed sync is retried on
            // the next call.
            if (updateTime > 0L) {
                AppConfig.getInstance().syncedTime = updateTime
                AppConfig.getInstance().syncedAt = System.currentTimeMillis()
            }
            emit(updateTime)
        }.catch {
            // Emits 0 instead of completing empty, so chains built with flatMapLatest still reach
            // the next request.
            emit(0L)
        }
    }

    // ==================== 配对绑定 ====================

    suspend fun bindPartner(
        context: Context,
        regCode: String,
        relation: String,
        client: String,
        partnerName: String,
        nickname: String,
        partnerBirthday: String,
        partnerCycle: String
    ): Flow<BindResult> {
        return flow {
            val json = JSONObject()
            json.put("regid", regCode)
            json.put("relation", relation)
            json.put("client", client)
            json.put("yourname", partnerName)
            json.put("nickname", nickname)
            json.put("yourbirthday", partnerBirthday)
            json.put("cycle", partnerCycle)
            val info = encryptString(context, json.toString()).replace("\n", "")
            val result = decryptString(context, HttpRequestUtils.postMapData(bindUrl, info))
            emit(BindResult(JSONObject(result)))
        }.catch { e ->
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "bind error=$e")
            }
        }
    }

    // ==================== 解除配对 ====================

    suspend fun unbindPartner(
        context: Context,
        uniqueId: String = "",
        regCode: String = "",
        isAll: Boolean = false
    ): Flow<UnbindResult> {
        return flow {
            val json = JSONObject()
            json.put("uuid", uniqueId)
            json.put("regid", regCode)
            json.put("all", isAll)
            val info = encryptString(context, json.toString()).replace("\n", "")
            val result = decryptString(context, HttpRequestUtils.postMapData(bindDelUrl, info))
            emit(UnbindResult(JSONObject(result)))
        }.catch { e ->
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "unbind error=$e")
            }
        }
    }

    // ==================== 修改绑定 ====================

    suspend fun editBind(
        context: Context,
        uniqueId: String,
        regCode: String,
        relation: String,
        nickname: String,
        isMine: Boolean
    ): Flow<EditBindResult> {
        return flow {
            val json = JSONObject()
            json.put("uuid", uniqueId)
            json.put("regid", regCode)
            json.put("relation", relation)
            json.put("nickname", nickname)
            // The boolean is sent as 1 or 0, not as a JSON boolean as "all" is in unbindPartner.
            json.put("mine", if (isMine) 1 else 0)
            val info = encryptString(context, json.toString()).replace("\n", "")
            val result = decryptString(context, HttpRequestUtils.postMapData(bindEditUrl, info))
            emit(EditBindResult(JSONObject(result)))
        }.catch { e ->
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "bindEdit error=$e")
            }
        }
    }

    // ==================== 查询绑定状态 ====================

    private suspend fun requestBindQuery(
        context: Context,
        uniqueId: String,
        regCode: String,
        isUpdate: Boolean,
        fcmToken: String,
        isRefresh: Boolean
    ): Flow<BindQueryResult> {
        return flow {
            val json = JSONObject()
            json.put("plat", deviceKind)
            json.put("uuid", uniqueId)
            json.put("regid", regCode)
            json.put("push", fcmToken)
            val info = encryptString(context, json.toString()).replace("\n", "")
            val result = decryptString(context, HttpRequestUtils.postMapData(bindQueryUrl, info))
            emit(BindQueryResult(JSONObject(result)))
        }.catch { e ->
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "bindQuery error=$e")
            }
        }
    }

    /**
     * 查询绑定状态：syncServerTime → fcm → bindquery 请求
     */
    suspend fun bindQuery(
        context: Context,
        uniqueId: String,
        regCode: String,
        isUpdate: Boolean = false,
        isRefresh: Boolean = false
    ): Flow<BindQueryResult> {
        val timeFlow = syncServerTime(context)
        val fcmFlow = getFcmToken(context)
        // The order here is time first, then token, the reverse of getRegCode. The cached token is
        // used when available.
        return timeFlow.flatMapLatest {
            fcmFlow.flatMapLatest { fcmToken ->
                requestBindQuery(context, uniqueId, regCode, isUpdate, fcmToken, isRefresh)
            }
        }
    }

    // ==================== 伴侣列表 ====================

    /**
     * 查询伴侣列表（key, token）；默认取账号 ID / 设备 ID 的 "-" 之前部分
     */
    suspend fun listPartners(
        context: Context,
        userId: String = if (DatabaseConfig.isNewAccount(context)) {
            if (DatabaseConfig.hasAccountId(context)) {
                DatabaseConfig.getAccountId(context)?.split("-")?.getOrNull(0) ?: ""
            } else {
                ""
            }
        } else {
            DatabaseConfig.getDeviceId(context)?.split("-")?.getOrNull(0) ?: ""
        }
    ): Flow<List<Pair<String, String>>> {
        val tokens = ArrayList<Pair<String, String>>()
        // An empty ID returns an empty list without any network request.
        if (userId.isEmpty()) {
            return flow { emit(tokens) }
        }
        return flow {
            val json = JSONObject()
            json.put("deviceId", userId)
            val info = encryptString(context, json.toString()).replace("\n", "")
            val result = decryptString(context, HttpRequestUtils.postMapData(deviceQueryUrl, info))
            // A missing "data" array yields an empty list. Missing "key" or "token" fields become
            // empty strings.
            val data = JSONObject(result).optJSONArray("data")
            if (data != null) {
                for (index in 0 until data.length()) {
                    val obj = data.getJSONObject(index)
                    tokens.add(Pair(obj.optString("key"), obj.optString("token")))
                }
            }
            emit(tokens)
        }.catch { e ->
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "listPartners error=$e")
            }
            // The same list instance is emitted, so pairs added before a failure are still
            // delivered.
            emit(tokens)
        }
    }

    // ==================== 伴侣消息 ====================

    /** 通过 FCM 向伴侣发送消息，返回是否成功 */
    suspend fun sendFcmMessage(
        context: Context,
        pushToken: String,
        deviceId: String,
        type: String,
        message: JSONObject
    ): Flow<Boolean> {
        return flow {
            val json = JSONObject()
            json.put("push", pushToken)
            json.put("uuid", deviceId)
            json.put("type", type)
            json.put("data", message)
            val info = encryptString(context, json.toString()).replace("\n", "")
            val result = decryptString(context, HttpRequestUtils.postMapData(fcmMsgUrl, info))
            // Success means "code" is exactly 0. A missing code defaults to -1, which counts as
            // failure.
            emit(JSONObject(result).optInt("code", -1) == 0)
        }.catch { e ->
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "fcmMsg error=$e")
            }
            // Failure emits false instead of completing empty, so callers always get one value.
            emit(false)
        }
    }

    /** A→B 消息（使用本机 FCM Token） */
    suspend fun fcmMsgAToB(context: Context) {
        // The push target is this device's own token, and the account ID falls back to "" when
        // absent.
        instance.getFcmToken(context).collect { fcmToken ->
            sendFcmMessage(context, fcmToken, DatabaseConfig.getAccountId(context) ?: "", "fcmMsgAToB", JSONObject()).collect()
        }
    }

    /** A→B 上传成功后通知所有伴侣 */
    suspend fun fcmMsgAToBUploadSuccess(context: Context) {
        listPartners(context).collect { pairs ->
            for ((key, token) in pairs) {
                // Partners are notified one at a time in list order. Each send catches its own
                // errors, so one failure does not stop the loop.
                sendFcmMessage(context, token, key, "fcmMsgAToBUploadSuccess", JSONObject()).collect()
            }
        }
    }

    /** B→A 消息（使用本机 FCM Token） */
    suspend fun fcmMsgBToA(context: Context) {
        instance.getFcmToken(context).collect { fcmToken ->
            sendFcmMessage(context, fcmToken, DatabaseConfig.getAccountId(context) ?: "", "fcmMsgBToA", JSONObject()).collect()
        }
    }

    /** B→A 上传成功后通知所有伴侣 */
    suspend fun fcmMsgBToAUploadSuccess(context: Context) {
        listPartners(context).collect { pairs ->
            for ((key, token) in pairs) {
                sendFcmMessage(context, token, key, "fcmMsgBToAUploadSuccess", JSONObject()).collect()
            }
        }
    }

    // ==================== 用户查询 ====================

    /** 在 IO 线程查询用户信息，结果通过回调返回 */
    suspend fun queryUser(context: Context, userId: String, onResult: (String, String) -> Unit) {
        // onResult runs on an IO thread, not the caller's thread. On any exception it is never
        // called.
        withContext(Dispatchers.IO) {
            try {
                val json = JSONObject()
                json.put("uuid", userId)
                val info = encryptString(context, json.toString()).replace("\n", "")
                val result = decryptString(context, HttpRequestUtils.postMapData(userQueryUrl, info))
                // A missing "data" object gives two empty strings to onResult rather than skipping
                // the callback.
                val data = JSONObject(result).optJSONObject("data") ?: JSONObject()
                onResult(data.optString("key"), data.optString("token"))
            } catch (e: Exception) {
                if (BaseApp.isDebug) {
                    EventLogger.getInstance().log(context, "userQuery error=$e")
                }
            }
        }
    }

    companion object {
        /**
         * by lazy defaults to synchronized initialization, so concurrent first access creates a
         * single instance.
         */
        val instance: PartnerRepository by lazy { PartnerRepository() }
    }
}
