/*
 * Sends one bind edit request and turns the reply into a single EditBindState on the producer
 * channel. The repository encrypts the request JSON before it is URL-encoded into the form body,
 * and decrypts the reply before parsing. Exceptions from the post, the decryption or the JSON
 * parsing are not caught here and leave invoke.
 */
package com.dralavia.periodcalendar.newui.ui.setting.partner.repository

import android.content.Context
import java.net.URLEncoder
import jl.EditBindState
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import network.NetworkUtils
import org.json.JSONObject
import qi.EventLogger

internal class EditBindFlow(
    private val context: Context,
    private val repository: PartnerRepository,
    private val userId: String,
    private val bindId: String,
    private val username: String,
    private val bindToken: String,
    private val update: Boolean
) {
    suspend operator fun invoke(value: ProducerScope<in EditBindState>) {
        val data = JSONObject()
        data.put("userid", userId)
        data.put("bindid", bindId)
        data.put("username", username)
        data.put("bindtoken", bindToken)
        if (update) {
            data.put("bindtype", "update")
        }
        val postData =
            "pkg=" + context.packageName +
                "&modetype=" + repository.getDeviceKind() +
                "&data=" + URLEncoder.encode(repository.encryptWith(context, data.toString()), "UTF-8") +
                "&version=1.77.341.GP"
        val url = repository.getBindEditUrl()
        val response = NetworkUtils.post(context, url, postData)
        val responseJson = JSONObject(repository.decryptWith(context, response))
        EventLogger.getInstance().log(context, "bindEdit:$responseJson")
        if (responseJson.optInt("code") == 200) {
            val dataJson = responseJson.optJSONObject("data")
            val status = dataJson?.optInt("status")
            // This local username shadows the constructor's, so from here on it is the server's
            // value. A missing data object yields status 0 and an empty name.
            val username = dataJson?.optString("username")
            value.trySend(EditBindState(status = status?: 0, username = username?: ""))
        } else
            value.trySend(EditBindState(code = -1, stateLabel = "error"))
        // Closing after the single send lets awaitClose return at once, so the flow ends after one
        // value.
        value.close()
        value.awaitClose {  }
    }
}
