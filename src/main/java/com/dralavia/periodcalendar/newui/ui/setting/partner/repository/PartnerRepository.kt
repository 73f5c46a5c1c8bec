package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import config.DatabaseConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import java.net.URLEncoder
import org.json.JSONObject
import network.NetworkUtils
import utils.EventLogger

class PartnerRepository {

    /**
     * Emits exactly one Boolean: true only when the decrypted reply has code 200. Any exception,
     * including a null reply, a decrypt failure or bad JSON, is caught below and emitted as false.
     * The work runs on Dispatchers.IO.
     */
    suspend fun uploadPartnerJson(context: Context, fcmToken: String, title: String, body: String, `object`: JSONObject): Flow<Boolean> = callbackFlow {
        val json = JSONObject()
        json.put("token", fcmToken)
        json.put("title",title)
        json.put("body",body)
        json.put("mdata", `object`)
        // The encrypted payload is URL-encoded so its characters survive inside the form body.
        val post = "pkg=" + context.packageName + "&modetype=" + deviceKind +
                "&data=" + URLEncoder.encode(encryptWith(context, json.toString()), "UTF-8") + "&version=1.77.341.GP"
        val returnString = NetworkUtils.post(context, fcmMsgUrl, post)!!
        val fcmMsg = decryptWith(context, returnString)
        val fcmMsgObj = JSONObject(fcmMsg)
        EventLogger.getInstance().log(context, "fcmToken:$fcmToken")
        EventLogger.getInstance().log(context, "fcmMsg:$fcmMsgObj")
        // optInt gives 0 when "code" is missing or not a number, so that reply counts as failure.
        fcmMsgObj.optInt("code").let {code ->
            if (code == 200) {
                this.trySend(true)
            } else {
                this.trySend(false)
            }
            // Closing after the single send ends the flow after one value.
            close()
        }
        // callbackFlow throws if its block ends without awaitClose. Here the channel is already
        // closed, so this returns at once.
        awaitClose {  }
    }.catch { e ->
        emit(false)
        EventLogger.getInstance().log(context, "fcmMsg:" + e.message.toString())
    }.flowOn(Dispatchers.IO)

    /**
     * Each pair is (fcm, ppid). The list is empty when no partner users are stored.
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
}
