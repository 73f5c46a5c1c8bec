/*
 * Connects the app to the partner-pairing server and to the local partner tables. Most network
 * methods follow one pattern: build a JSONObject, encrypt it, post it, decrypt the reply, and wrap
 * it in a result type inside a Flow whose catch either logs or emits a fallback value. There are
 * two encryption paths. encryptWith/decryptWith use Util with the companion's key, and
 * encryptString/decryptString use CryptoUtil with that key split into an IV and a password.
 * Composite calls such as getRegCode and bindQuery chain an FCM-token flow and a server-time flow
 * with flatMapLatest before making their request. The companion holds one lazily created instance,
 * which the bind-status helpers and the FCM senders use.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import ii.DatabaseConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import java.net.URLEncoder
import org.json.JSONObject
import network.NetworkUtils
import qi.EventLogger
import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import model.InviteCodeResult
import util.LogUtil
import com.google.firebase.messaging.FirebaseMessaging
import com.dralavia.periodcalendar.base.BaseApp
import hi.AppConfig
import jl.BindQueryResult
import jl.BindResult
import jl.EditBindResult
import jl.PartnerStatus
import jl.RegCodeResult
import jl.UnbindResult
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import li.KeyHelper
import on.CryptoUtil
import utils.BodyRangeUtils
import kotlin.coroutines.resume
import jl.BindInfo
import jl.BindState
import jl.RegCodeInfo
import jl.UnbindState
import kotlinx.coroutines.flow.transformLatest
import model.BindQueryResult as BindQueryTempResult
import billing.SubscriptionManager
import ii.UserSession
import java.util.Locale

/**
 * 伴侣账号管理 - 网络仓库
 * Network repository for partner account management.
 */
class PartnerRepository {

    /**
     * Posts the token, title, body and nested object as one encrypted form field and emits true
     * only when the decrypted reply has code 200. The channel is closed right after either send,
     * so the flow yields exactly one value. Any exception from the post, the decryption or the
     * JSON parsing reaches the catch, which emits false and logs the message. flowOn(IO) moves the
     * blocking post off the collector's thread.
     */
    suspend fun uploadFcmJson(context: Context, fcmToken: String, title: String, body: String, `object`: JSONObject): Flow<Boolean> = callbackFlow {
        val json = JSONObject()
        json.put("token", fcmToken)
        json.put("title",title)
        json.put("body",body)
        json.put("mdata", `object`)
        // The ciphertext is URL-encoded so that any '&' or '=' in it cannot split the key=value
        // fields of the body. deviceKind here is the tablet-based field, not getDeviceKind().
        val post = "pkg=" + context.packageName + "&modetype=" + deviceKind +
                "&data=" + URLEncoder.encode(encryptWith(context, json.toString()), "UTF-8") + "&version=1.77.341.GP"
        // A null response fails this !! with a NullPointerException, which the catch below turns
        // into false.
        val returnString = NetworkUtils.post(context, fcmMsgUrl, post)!!
        val fcmMsg = decryptWith(context, returnString)
        val fcmMsgObj = JSONObject(fcmMsg)
        EventLogger.getInstance().log(context, "fcmToken:$fcmToken")
        EventLogger.getInstance().log(context, "fcmMsg:$fcmMsgObj")
        fcmMsgObj.optInt("code").let {code ->
            if (code == 200) {
                this.trySend(true)
            } else {
                this.trySend(false)
            }
            close()
        }
        // callbackFlow requires awaitClose to end its block; because close() has already run, it
        // returns at once.
        awaitClose {  }
    }.catch { e ->
        emit(false)
        EventLogger.getInstance().log(context, "fcmMsg:" + e.message.toString())
    }.flowOn(Dispatchers.IO)

    /**
     * Turns each local partner row into an (fcm, ppid) pair, in the order the query returns them.
     * With no rows, the result is an empty list.
     */
    fun queryBoundUserListFromLocal(context: Context): MutableList<Pair<String, String>> {
        val list = mutableListOf<Pair<String, String>>()
        (SQLManager.getInstance(context) as SQLManager).queryPartnerUsers().forEach {
            list.add(Pair(it.fcm,it.ppid))
        }
        return list
    }

    fun insertPartnerUser2Local(context: Context,value:PartnerUser){
        (SQLManager.getInstance(context) as SQLManager).insertPartnerUser(value)
    }

    fun queryFcmToken(context: Context) : String{
        return DatabaseConfig.getFcmToken(context)
    }

    fun findPartnerUserSelf(context: Context):PartnerUser?{
        return (SQLManager.getInstance(context) as SQLManager).findPartnerUserSelf()
    }

    fun delPartnerUserByPpid(context: Context, value: String): Int {
        return (SQLManager.getInstance(context) as SQLManager).delPartnerUserByPpid(value)
    }

    fun updatePartnerDataByPpid(context: Context, value:List<PartnerData>):Int{
        return (SQLManager.getInstance(context) as SQLManager).updatePartnerDataByPpid(value,null)
    }

    fun updatePartnerUserByPpid(context: Context, value:PartnerUser):Int{
        return (SQLManager.getInstance(context) as SQLManager).updatePartnerUserByPpid(value,null)
    }

    fun findPartnerUserByPpid(context: Context,ppid:String): List<PartnerUser> {
        return (SQLManager.getInstance(context) as SQLManager).findPartnerUserByPpid(ppid)
    }

    fun findPartnerUserByFcm( context: Context,fcm:String): List<PartnerUser> {
        return (SQLManager.getInstance(context) as SQLManager).findPartnerUserByFcm(fcm)
    }

    fun queryPartnerData(context: Context, ppid:String): List<PartnerData> {
        return (SQLManager.getInstance(context) as SQLManager).queryPartnerDataByPpid(ppid)
    }

    /**
     * inviteCodeUrl is used only by getCode, and fcmMsgfTOURL only by uploadPartnerJson.
     */
    private val inviteCodeUrl = "https://partner.example/v1/user/getcode"
    private val fcmMsgfTOURL = "https://partner.example/v1/msg/tofriend"

    /**
     * Both helpers rebuild the key through the companion's xg3m_1 on every call. A null key throws
     * there and lands in the calling flow's catch.
     */
    internal fun decryptWith(context: Context, v: String): String {
        return Util.decrypt(xg3m_1(context = context), v)
    }

    internal fun encryptWith(context: Context, v: String): String {
        return Util.encrypt(xg3m_1(context = context), v)
    }

    /**
     * PlatformUtil is checked before InstallerUtil, so when both report available the result is
     * "1".
     */
    internal fun getDeviceKind(): String {
        return if (PlatformUtil.isAvailable()) {
            "1"
        } else if (InstallerUtil.isAvailable()) {
            "2"
        } else {
            "3"
        }
    }

    /**
     * Sends the invite code, adding "expire":"now" only when isExpire is set. The reply code
     * selects the result: -2 gives state -2 with the server's msg, 200 gives the parsed fields,
     * and any other code gives state -1. There is no flowOn, so the post runs in the collector's
     * context.
     */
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
            val param =
                "pkg=${context.packageName}&modetype=${getDeviceKind()}&data=" + URLEncoder.encode(
                    encryptWith(
                        context,
                        item.toString()
                    ), "UTF-8"
                ) + "&version=1.77.341.GP"
            val sign = NetworkUtils.post(context, inviteCodeUrl, param)
            val result = decryptWith(context, sign!!)
            val jsonObject = JSONObject(result)
            LogUtil.log("getCode: $jsonObject", "partner_log")

            when (jsonObject.optInt("code")) {
                -2 -> {
                    trySend(InviteCodeResult(state = -2, error = jsonObject.optString("msg") ?: ""))
                }

                200 -> {
                    val data: JSONObject? = jsonObject.optJSONObject("data")
                    // optString returns "" for a missing key, and the ?: "" covers a null data
                    // object. Every field therefore falls back to "" or 0.
                    val userId = data?.optString("userid") ?: ""
                    val lang = data?.optString("lang") ?: ""
                    val token = data?.optString("token") ?: ""
                    // The timeline is converted from seconds to milliseconds: a timeline of 60
                    // becomes 60000, and a missing one stays 0.
                    val timelineMs = (data?.optLong("timeline") ?: 0L) * 1000
                    val expSeconds = data?.optLong("expseconds") ?: 0L

                    // The user id is stored before the result is sent, so collectors that read it
                    // afterwards see the new value. When data is absent, the stored id is "".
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
        // Emits the passed token once and closes. Nothing is fetched from Firebase here.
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
        // collect suspends until the pairs flow completes. Each list it receives starts one
        // detached IO coroutine per partner, plus one for this user's own id. The returned true is
        // created after collection ends and does not wait for those sends.
        pairs.collect { partners ->
            val toJson = JSONObject()
            toJson.put("type", "partner_syncdata")
            // partner.second is used as the target user id. When the list comes from
            // queryBoundUserListFromLocal, that is the ppid of each (fcm, ppid) pair.
            for (partner in partners) {
                CoroutineScope(Dispatchers.IO).launch {
                    this@PartnerRepository.uploadPartnerJson(
                        context,
                        partner.second,
                        "",
                        "",
                        toJson
                    )
                        .catch { emit(false) }
                        .collect {
                            LogUtil.debug(it)
                        }
                }

            }

            CoroutineScope(Dispatchers.IO).launch {
                // The same partner_syncdata message is also addressed to this user's own id.
                uploadPartnerJson(context, DatabaseConfig.getUserId(context), "", "", toJson)
                    .catch { emit(false) }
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
        // Sends one partner_delbind message, addressed to this user's own id, for every value the
        // flow emits; the emitted string itself is not read. The sends run one after another.
        // There is no catch here, so a failed send throws out of this function.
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
        // Builds the envelope: sender id and FCM token, target id, payload, package, device kind,
        // version, OS and device name. The whole envelope is encrypted into the data field, while
        // pkg and version are also appended in plain text. Only a null response counts as failure;
        // the body of a non-null reply is never decoded.
        val postData = JSONObject()
        postData.put("myuserid", DatabaseConfig.getUserId(context))
        postData.put("fcmtoken", DatabaseConfig.getFcmToken(context))
        postData.put("userid", userId)
        postData.put("data", data)
        postData.put("pkg", context.packageName)
        postData.put("modetype", getDeviceKind())
        // The timestamp comes from the device clock in milliseconds, not from the synced server
        // time.
        postData.put("datatimestamp", System.currentTimeMillis())
        postData.put("version", "1.77.341.GP")
        postData.put("os", osVersion)
        postData.put("devicename", deviceName)
        val postData1 =
            "data=" + URLEncoder.encode(encryptWith(context, postData.toString()), "UTF-8")

        val response = NetworkUtils.post(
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
            // Closing with a cause makes collectors throw IllegalStateException instead of
            // receiving false. Callers that need a Boolean add their own catch, as
            // fcmMsgBToAUploadSuccess does.
            close(IllegalStateException("send failed"))
        } else {
            trySend(true)
            close()
        }
        awaitClose { }
    }

    /**
     * isTestServer compares this value with a fixed address. Because the two strings differ,
     * isTestServer is false and isPreferDomain returns true.
     */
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

    /**
     * Sent as plat in the CryptoUtil requests: "1" for a tablet and "2" otherwise. This is a
     * different scheme from getDeviceKind's 1/2/3.
     */
    private val deviceKind: String = if (BodyRangeUtils.isTablet()) "1" else "2"

    // ==================== 加密通信 ====================

    /** 解密字符串（key 前 16 位为 IV，其余为密码） */
    private fun decryptString(context: Context, text: String): String {
        // The key is rebuilt on every call. Its first 16 characters become the IV and the rest the
        // password. A null key throws at !!, and a key shorter than 16 characters throws at
        // substring. Both errors surface in the calling flow's catch.
        val key = KeyHelper().build(CryptoUtil.buildKey(context))
        val keyIV = key!!.substring(0, 16)
        val keyPwd = key.substring(16)
        return CryptoUtil.decrypt(context, text, keyIV, keyPwd)
    }

    /** 加密字符串（key 前 16 位为 IV，其余为密码） */
    private fun encryptString(context: Context, text: String): String {
        // Mirrors decryptString with the same key split, so text encrypted here is decrypted there
        // with the same IV and password.
        val key = KeyHelper().build(CryptoUtil.buildKey(context))
        val keyIV = key!!.substring(0, 16)
        val keyPwd = key.substring(16)
        return CryptoUtil.encrypt(context, text, keyIV, keyPwd)
    }

    // ==================== 获取邀请码 ====================

    private suspend fun requestRegCode(context: Context, userId: String, fcmToken: String): Flow<RegCodeResult> {
        // On failure this catch only logs in debug builds and emits nothing, so the flow completes
        // empty. Callers that need a value must handle the case where nothing arrives.
        return flow {
            val json = JSONObject()
            json.put("plat", deviceKind)
            json.put("uuid", userId)
            json.put("push", fcmToken)
            // Newlines are stripped from the ciphertext before posting. Every postMapData caller
            // in this repository takes the same step.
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
        // flatMapLatest runs the token flow first and then the time flow. The time value is
        // ignored; only the token reaches the request. A fresh token is always requested rather
        // than the cached one. If the regcode request fails, the outer flow also completes without
        // a value.
        val fcmFlow = requestFcmToken(context)
        val timeFlow = syncServerTime(context)
        return fcmFlow.flatMapLatest { fcmToken ->
            timeFlow.flatMapLatest { requestRegCode(context, userId, fcmToken) }
        }
    }

    /** 拉取配对码状态 */
    suspend fun queryPartnerStatus(context: Context, userId: String, isUpdate: Boolean): Flow<PartnerStatus> {
        // Sends only plat and uuid to the getcode endpoint and wraps the decrypted reply in
        // PartnerStatus. Errors leave the flow empty, as in requestRegCode.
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
        // A non-empty cached token is returned as a one-value flow without contacting Firebase.
        // Otherwise requestFcmToken fetches a token and stores it.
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
            // Bridges Firebase's Task listener into a suspending call. A failed task or a null
            // result resumes with "", so the flow still emits, but with an empty token.
            val token = suspendCancellableCoroutine<String> { cont ->
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    cont.resume(if (task.isSuccessful) task.result ?: "" else "")
                }
            }
            // Only a non-empty token replaces the stored one, so a failed fetch keeps the previous
            // value.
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
        // The cache counts only when both syncedTime and syncedAt are positive. It returns
        // syncedTime unchanged, without adding the time elapsed since syncedAt.
        if (AppConfig.getInstance().syncedTime > 0L && AppConfig.getInstance().syncedAt > 0L) {
            return flow { emit(AppConfig.getInstance().syncedTime) }
        }
        return flow {
            val entity = HttpRequestUtils.getRequest(serverTimeUrl)
            // A null body makes JSONObject("") throw, and the catch then emits 0. A missing "data"
            // key also yields 0.
            val updateTime = JSONObject(entity ?: "").optLong("data", 0L)
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "syncServerTime syncTime:$updateTime")
            }
            // Only positive times are cached, so a 0 result leaves the cache empty and the next
            // call fetches again.
            if (updateTime > 0L) {
                // Both fields are set together because the cache check at the top requires both to
                // be positive.
                AppConfig.getInstance().syncedTime = updateTime
                AppConfig.getInstance().syncedAt = System.currentTimeMillis()
            }
            emit(updateTime)
        }.catch {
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
        // Maps the arguments to the server's keys: regid, relation, client, yourname, nickname,
        // yourbirthday and cycle. A failure yields an empty flow, and bindByCode detects that to
        // report a failed bind.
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
        // The defaults send an empty uuid and regid with all=false. "all" goes out as a JSON
        // boolean.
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
            // isMine is sent as the number 1 or 0, whereas unbindPartner sends its flag as a
            // boolean.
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
        // The body carries only plat, uuid, regid and push; the decrypted reply is wrapped in
        // BindQueryResult.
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
        // The server time is fetched first and then the token. The time value itself is not passed
        // on. The token comes from getFcmToken, so a cached token is reused, unlike getRegCode.
        val timeFlow = syncServerTime(context)
        val fcmFlow = getFcmToken(context)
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
            // For a new account the default is the part of the account id before the first "-": an
            // id of "abc-123" gives "abc". Without an account id the default is "". For other
            // accounts the device id is split the same way.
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
        // An empty id returns an empty list at once, without a request.
        if (userId.isEmpty()) {
            return flow { emit(tokens) }
        }
        return flow {
            val json = JSONObject()
            json.put("deviceId", userId)
            val info = encryptString(context, json.toString()).replace("\n", "")
            val result = decryptString(context, HttpRequestUtils.postMapData(deviceQueryUrl, info))
            // A missing or non-array "data" field leaves the list empty and still emits it.
            val data = JSONObject(result).optJSONArray("data")
            if (data != null) {
                for (index in 0 until data.length()) {
                    val obj = data.getJSONObject(index)
                    // Missing key or token fields become "".
                    tokens.add(Pair(obj.optString("key"), obj.optString("token")))
                }
            }
            emit(tokens)
        }.catch { e ->
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "listPartners error=$e")
            }
            // The catch emits the list as it stands. A failure partway through the array yields
            // the entries parsed so far, and a failure before parsing yields an empty list.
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
            // Success here means code 0, with -1 when code is missing. This differs from
            // uploadFcmJson, which checks for 200.
            emit(JSONObject(result).optInt("code", -1) == 0)
        }.catch { e ->
            if (BaseApp.isDebug) {
                EventLogger.getInstance().log(context, "fcmMsg error=$e")
            }
            emit(false)
        }
    }

    /** A→B 消息（使用本机 FCM Token） */
    suspend fun fcmMsgAToB(context: Context) {
        // Goes through the shared instance and uses this device's own token as the push target,
        // sending the account id (or "") as uuid. The bare collect() only drives the send to
        // completion.
        instance.getFcmToken(context).collect { fcmToken ->
            sendFcmMessage(context, fcmToken, DatabaseConfig.getAccountId(context) ?: "", "fcmMsgAToB", JSONObject()).collect()
        }
    }

    /** A→B 上传成功后通知所有伴侣 */
    suspend fun fcmMsgAToBUploadSuccess(context: Context) {
        listPartners(context).collect { pairs ->
            for ((key, token) in pairs) {
                // Each pair supplies key as the uuid and token as the push target. Sends run one
                // at a time, and a false result does not stop the loop.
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
        // onResult runs on an IO thread. On any exception it is never called, so callers receive
        // no result at all. A missing data object gives two empty strings.
        withContext(Dispatchers.IO) {
            try {
                val json = JSONObject()
                json.put("uuid", userId)
                val info = encryptString(context, json.toString()).replace("\n", "")
                val result = decryptString(context, HttpRequestUtils.postMapData(userQueryUrl, info))
                val data = JSONObject(result).optJSONObject("data") ?: JSONObject()
                onResult(data.optString("key"), data.optString("token"))
            } catch (e: Exception) {
                if (BaseApp.isDebug) {
                    EventLogger.getInstance().log(context, "userQuery error=$e")
                }
            }
        }
    }

    // ==================== 调用方使用的其余成员 ====================
    // The members below are the ones the repository's flow/collector/handler files and the partner
    // screens call; each request body lives in its handler file.

    fun getRegCodeUrl(): String = regCodeUrl
    fun getServerTimeUrl(): String = serverTimeUrl
    fun getBindQueryUrl(): String = bindQueryUrl
    fun getBindEditUrl(): String = bindEditUrl
    fun getBindDelUrl(): String = bindDelUrl
    fun getDeviceQueryUrl(): String = deviceQueryUrl
    fun getUserQueryUrl(): String = userQueryUrl

    /** The production domain is in use (not the test server). */
    fun isPreferDomain(): Boolean = !isTestServer

    /** This user's id at the partner server; made from region and device id the first time. */
    fun userId(context: Context): String {
        // A stored id is reused. Otherwise one is built as region-deviceId, for example "US" and
        // "d1" give "US-d1"; a null region gives a leading "-". It is saved so that later calls
        // return the same id.
        var userId = DatabaseConfig.getUserId(context)
        if (userId.isNullOrEmpty()) {
            userId = "${SubscriptionManager.instance().getRegion(context) ?: ""}-${UserSession.deviceId(context)}"
            DatabaseConfig.saveUserId(context, userId)
        }
        return userId
    }

    /** Server time in ms: extrapolated from the last fetch when there is one, else fetched (device clock on failure). */
    fun getServerTime(context: Context): Flow<Long> =
        if (AppConfig.getInstance().serverTime > 0L) {
            // The branch reads serverTime once, when this method is called, not when the flow is
            // collected. serverTime is a separate field from the syncedTime used by
            // syncServerTime.
            callbackFlow<Long> { ServerTimeFlow()(this) }
        } else {
            callbackFlow<Long> { ServerTimeFetcher(context, this@PartnerRepository)(this) }
                .catch { ServerTimeErrorHandler()(this, it) }
                .flowOn(Dispatchers.IO)
        }

    /** One regcode request for [entrance] with push [token]. */
    fun loadInfo(context: Context, token: String, entrance: String): Flow<RegCodeInfo> =
        callbackFlow(RegCodeRequest(context, this, token, entrance)).catch(RegCodeErrorHandler(context))

    /** A new invite code for this user, stamped with the server time. */
    suspend fun getRegCodeInfo(context: Context, entrance: String): Flow<RegCodeInfo> =
        getFCMToken(context, DatabaseConfig.getFcmToken(context))
            .transformLatest(GetRegCodeFlatMapLatest(this, context, entrance, getServerTime(context)))
            .flowOn(Dispatchers.IO)

    /** Binds this user to the owner of [inviteCode]. */
    fun bindByCode(context: Context, inviteCode: String, nickname: String): Flow<BindState> =
        flow {
            // bindPartner emits nothing when its request fails. If no result arrived, the flag
            // stays false and the exception below routes the failure to BindErrorHandler.
            var bound = false
            // inviteCode is sent as regid and this user's id as client. Relation, partner name,
            // birthday and cycle are sent empty.
            bindPartner(context, inviteCode, "", userId(context), "", nickname, "", "").collect {
                bound = true
                emit(BindState(code = it.code, stateLabel = it.msg, status = it.status))
            }
            if (!bound) throw IllegalStateException("bind failed")
        }.catch { BindErrorHandler(context)(this, it) }.flowOn(Dispatchers.IO)

    /**
     * Asks the server for this user's bind and stores it (role, bind ids) unless [skipSave]; a sync
     * login (or [fromSyncLogin]) always asks by user id.
     */
    fun bindQueryTemp(context: Context, skipSave: Boolean = false, fromSyncLogin: Boolean = false): Flow<BindQueryTempResult> =
        callbackFlow<BindQueryTempResult> {
            // The user id, device language and stored FCM token are read when collection starts,
            // on the IO dispatcher set by flowOn.
            bindQueryTempCollector(
                context, this@PartnerRepository, skipSave, fromSyncLogin,
                userId(context), Locale.getDefault().language, DatabaseConfig.getFcmToken(context)
            )
        }.catch { bindQueryTempErrorHandler(context, it) }.flowOn(Dispatchers.IO)

    /**
     * Hands every parameter and this repository to EditBindFlow. Errors go to
     * BindEditErrorHandler, and the work runs on IO.
     */
    fun editBindTemp(context: Context, userId: String, bindId: String, username: String, bindToken: String, update: Boolean): Flow<BindInfo> =
        callbackFlow<BindInfo> { EditBindFlow(context, this@PartnerRepository, userId, bindId, username, bindToken, update)(this) }
            .catch(BindEditErrorHandler(context)).flowOn(Dispatchers.IO)

    /** Ends the bind at the server ([logout]: because this user signed out). */
    fun unbindTemp(context: Context, userId: String, bindId: String?, logout: Boolean): Flow<UnbindState> =
        callbackFlow<UnbindState> { UnbindFlow(context, this@PartnerRepository, userId, bindId, logout)(this) }
            .catch { UnbindErrorHandler(context)(this, it) }.flowOn(Dispatchers.IO)

    /** Push tokens and languages of [userId]'s devices, after those already in [list]. */
    fun deviceQueryFcmToken(context: Context, userId: String, list: MutableList<Pair<String, String>>): Flow<List<Pair<String, String>>> =
        callbackFlow<List<Pair<String, String>>> {
            // With an empty userId, no request is made and only the given list is passed on. On an
            // error, the catch emits the list unchanged.
            if (userId.isEmpty()) deviceQueryFcmTokenCollector(list)
            else deviceQueryFcmTokenLoader(context, this@PartnerRepository, list, userId)
        }.catch { emit(list) }.flowOn(Dispatchers.IO)

    /** The user's display name and photo URL, handed to [callback] on an IO thread. */
    fun userQuery(context: Context, userId: String, callback: (String, String) -> Unit) {
        // Launches in a new scope that is not tied to the caller, so this returns immediately and
        // the callback arrives later on IO.
        CoroutineScope(Dispatchers.IO).launch {
            userQueryCoroutine(context, this@PartnerRepository, callback, userId)
        }
    }

    /**
     * Asks the server whether the bind of one side still stands: [onStopped] when the server has
     * no bind or it was ended (and the side was bound here, the partner-ended flag is set), else
     * [onActive] (also when the server cannot be reached). Callbacks run on the main thread.
     */
    private fun queryBindStatus(context: Context, sideA: Boolean, onActive: () -> Any?, onStopped: () -> Any?) {
        // Side A asks with fromSyncLogin true, and side B with false. skipSave keeps this check
        // from storing the server's bind data.
        CoroutineScope(Dispatchers.IO).launch {
            bindQueryTemp(context, skipSave = true, fromSyncLogin = sideA).collect { result ->
                val stopped = result.code == -2 || (result.code == 200 && result.status == 0)
                // A reply counts as stopped on code -2, or on code 200 with status 0. The
                // partner-ended flag is written only when this side has a partner stored locally.
                // apply() writes the flag asynchronously.
                if (stopped && (if (sideA) DatabaseConfig.hasPartnerA(context) else DatabaseConfig.hasPartnerB(context))) {
                    DatabaseConfig.getPartnerPrefs(context).edit().putBoolean("unbind_by_partner", true).apply()
                }
                // Each reply is switched to the main dispatcher before a callback runs, so the UI
                // can be touched in onActive and onStopped.
                withContext(Dispatchers.Main) {
                    if (stopped) onStopped() else onActive()
                }
            }
        }
    }

    companion object {
        /**
         * Builds the key used by encryptWith and decryptWith. A null from KeyHelper throws a
         * NullPointerException here.
         */
        private fun xg3m_1(context: Context): String = KeyHelper().build(CryptoUtil.buildKey(context))!!
        /**
         * by lazy is synchronized by default, so concurrent first calls still create only one
         * repository.
         */
        val instance: PartnerRepository by lazy { PartnerRepository() }

        /** A side (this phone shares its data): whether the bind still stands at the server. */
        @JvmStatic
        fun queryBindStatusA(context: Context, onActive: () -> Any?, onStopped: () -> Any?) =
            instance.queryBindStatus(context, true, onActive, onStopped)

        /** B side (this phone views the partner's data). */
        @JvmStatic
        fun queryBindStatusB(context: Context, onActive: () -> Any?, onStopped: () -> Any?) =
            instance.queryBindStatus(context, false, onActive, onStopped)

        /** Forgets the bind on this phone (role, bind ids, partner answers); this user's id stays. */
        @JvmStatic
        fun clearPartnerData(context: Context) = PartnerRepository2.clearPartnerInfo(context)
    }
}
