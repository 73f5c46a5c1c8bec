// The partner server's replies as PartnerRepository reads them: each wraps the reply JSON ({code, msg, data}) and reads its fields.
package jl

import org.json.JSONObject

open class PartnerReply(val json: JSONObject) {
    val code: Int = json.optInt("code", -1)
    val msg: String = json.optString("msg")
    protected val data: JSONObject = json.optJSONObject("data") ?: JSONObject()
    val isSuccess: Boolean get() = code == 200
}

/** A new invite code for this user. */
class RegCodeResult(json: JSONObject) : PartnerReply(json) {
    val inviteCode: String = data.optString("invitecode")
    val timeline: Long = data.optLong("timeline") * 1000
    val expSeconds: Long = data.optLong("expseconds")
}

/** This user's current invite code and whether someone bound with it (status 1). */
class PartnerStatus(json: JSONObject) : PartnerReply(json) {
    val inviteCode: String = data.optString("invitecode")
    val status: Int = data.optInt("status")
    val timeline: Long = data.optLong("timeline") * 1000
    val expSeconds: Long = data.optLong("expseconds")
}

/** A bind made with an invite code: the bind id and the inviter. */
class BindResult(json: JSONObject) : PartnerReply(json) {
    val bindId: String = data.optString("bindid")
    val status: Int = data.optInt("status")
    val userId: String = data.optString("userid")
    val username: String = data.optString("username")
}

class UnbindResult(json: JSONObject) : PartnerReply(json) {
    val status: Int = data.optInt("status", -1)
}

class EditBindResult(json: JSONObject) : PartnerReply(json) {
    val status: Int = data.optInt("status")
    val username: String = data.optString("username")
}

/** The bind this user is in: the partner's role, ids, push tokens and nickname; status 1 while it lasts. */
class BindQueryResult(json: JSONObject) : PartnerReply(json) {
    val status: Int = data.optInt("status")
    val role: String = data.optString("role")
    val bindId: String = data.optString("bindid")
    val userId: String = data.optString("userid")
    val token: String = data.optString("token")
    val bindToken: String = data.optString("bindtoken")
    val username: String = data.optString("username")
    val timeline: Long = data.optLong("timeline") * 1000
}
