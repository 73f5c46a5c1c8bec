// Stand-in for the partner server (partner.example) and for the key material the native utils-lib shares with it: a small HTTP server on 127.0.0.1 that hands out invite codes, binds two users by code, answers bind and device queries, edits and ends binds, tells the server time and keeps the messages users send each other; state is held in this process.
package partnerserver

import li.KeyHelper
import com.dralavia.periodcalendar.newui.ui.setting.partner.repository.Util
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import kotlin.concurrent.thread

/**
 * Settings (Java system properties): "partner.server.url" points the app at a replacement already
 * running on this machine (e.g. "http://127.0.0.1:8321"); without it one is started in this process
 * on 127.0.0.1, at "partner.server.port" (0 or unset: a free port). "partner.server.key" is the key
 * material both sides build the transport key from.
 */
object PartnerServer {
    private const val REMOTE = "https://partner.example"
    private const val CODE_LIFE_SECONDS = 7 * 24 * 3600L

    private var socket: ServerSocket? = null

    // ---- state ----
    private class User(val id: String) {
        var token = ""
        var lang = ""
        var name = ""
        var photo = ""
        var plat = ""
    }

    private class Code(val code: String, val userId: String, val created: Long) {
        var expired = false
    }

    private class Bind(val id: Int, val inviter: String, val invitee: String, val code: String, val created: Long) {
        var status = 1
        var inviterName = ""
        var inviteeName = ""
        var relation = ""
        var inviteeToken = ""
        var endedBy = ""
        var logout = false
    }

    class Message(val from: String, val to: String, val type: String, val data: JSONObject, val time: Long)

    private val users = HashMap<String, User>()
    private val codes = HashMap<String, Code>()
    private val binds = ArrayList<Bind>()
    private val messages = ArrayList<Message>()

    @JvmStatic
    fun sharedSecret(): String = System.getProperty("partner.server.key") ?: "partner-server-on-this-machine"

    /** The address that stands for partner.example: the configured one, else the one started here. */
    @JvmStatic
    @Synchronized
    fun baseUrl(): String {
        System.getProperty("partner.server.url")?.takeIf { it.isNotEmpty() }?.let { return it.trimEnd('/') }
        val server = socket ?: start((System.getProperty("partner.server.port") ?: "0").toInt())
        return "http://127.0.0.1:" + server.localPort
    }

    /** [url] with the partner server's address replaced by this machine's replacement; other URLs stay. */
    @JvmStatic
    fun route(url: String): String = if (url.startsWith(REMOTE)) baseUrl() + url.substring(REMOTE.length) else url

    /** Messages sent to [userId] (partner sync, unbind and push messages), oldest first. */
    @JvmStatic
    @Synchronized
    fun messagesFor(userId: String): List<Message> = messages.filter { it.to == userId }

    @JvmStatic
    @Synchronized
    fun stop() {
        socket?.close()
        socket = null
    }

    private fun start(port: Int): ServerSocket {
        val server = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))
        socket = server
        thread(isDaemon = true, name = "partner-server") {
            while (!server.isClosed) {
                val client = try { server.accept() } catch (e: Exception) { break }
                thread(isDaemon = true) { serve(client) }
            }
        }
        return server
    }

    // ---- HTTP ----
    private fun readLine(input: InputStream): String {
        val out = ByteArrayOutputStream()
        while (true) {
            val b = input.read()
            if (b == -1 || b == '\n'.code) break
            if (b != '\r'.code) out.write(b)
        }
        return out.toString("UTF-8")
    }

    private fun serve(client: Socket) {
        client.use {
            val input = BufferedInputStream(it.getInputStream())
            val request = readLine(input).split(" ")
            var length = 0
            while (true) {
                val header = readLine(input)
                if (header.isEmpty()) break
                if (header.lowercase().startsWith("content-length:")) length = header.substring(15).trim().toInt()
            }
            val body = ByteArray(length)
            var read = 0
            while (read < length) {
                val n = input.read(body, read, length - read)
                if (n < 0) break
                read += n
            }
            val path = request.getOrElse(1) { "/" }.substringBefore('?')
            val (status, reply) = try {
                200 to handle(request.getOrElse(0) { "GET" }, path, String(body, 0, read, Charsets.UTF_8))
            } catch (e: NoSuchElementException) {
                404 to "not found"
            } catch (e: Exception) {
                400 to (e.message ?: "bad request")
            }
            val bytes = reply.toByteArray(Charsets.UTF_8)
            val head = "HTTP/1.1 $status ${if (status == 200) "OK" else "Error"}\r\nContent-Type: text/plain; charset=utf-8\r\n" +
                "Content-Length: ${bytes.size}\r\nConnection: close\r\n\r\n"
            it.getOutputStream().apply { write(head.toByteArray(Charsets.UTF_8)); write(bytes); flush() }
        }
    }

    private fun form(body: String): Map<String, String> = body.split("&").filter { it.contains("=") }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
    }

    private fun key(): String = KeyHelper().build(sharedSecret())!!

    private fun now(): Long = System.currentTimeMillis()

    private fun reply(code: Int, msg: String, data: Any? = null): JSONObject =
        JSONObject().put("code", code).put("msg", msg).apply { if (data != null) put("data", data) }

    /** Answers one request: [body] is the form the app posts; the reply is encrypted as the app expects. */
    @Synchronized
    private fun handle(method: String, path: String, body: String): String {
        val fields = form(body)
        // The app's form-style requests carry pkg/modetype next to the encrypted data; the others post the data alone.
        val formStyle = fields.containsKey("pkg")
        if (method == "GET" && path == "/user/servertime") {
            return reply(200, "ok", now()).toString()
        }
        val req = fields["data"]?.let { JSONObject(Util.decrypt(key(), it)) } ?: JSONObject()
        val answer = when (path) {
            "/user/servertime" -> reply(200, "ok", JSONObject().put("servertime", (now() / 1000).toString()))
            "/user/regcode" -> regCode(req)
            "/v1/user/getcode" -> inviteCode(req)
            "/user/getcode" -> codeStatus(req)
            "/user/bind" -> bind(req)
            "/user/bindquery" -> bindQuery(req)
            "/user/bindedit" -> bindEdit(req)
            "/user/binddel" -> bindDel(req)
            "/user/devicequery" -> if (formStyle) devices(req) else partners(req)
            "/firebase/userquery" -> userQuery(req)
            "/firebase/fcmmsg" -> relay(req, formStyle)
            "/v1/msg/tofriend" -> toFriend(req)
            else -> throw NoSuchElementException(path)
        }
        return Util.encrypt(key(), answer.toString())
    }

    private fun user(id: String): User = users.getOrPut(id) { User(id) }

    private fun userIdOf(req: JSONObject): String = req.optString("userid").ifEmpty { req.optString("uuid") }

    private fun activeBindOf(userId: String): Bind? =
        binds.lastOrNull { it.status == 1 && (it.inviter == userId || it.invitee == userId) }

    private fun bindById(id: String): Bind? = id.substringBefore("-").toIntOrNull()?.let { n -> binds.firstOrNull { it.id == n } }

    private fun regCode(req: JSONObject): JSONObject {
        val userId = userIdOf(req)
        if (userId.isEmpty()) return reply(-1, "no user id")
        val u = user(userId)
        req.optString("token").ifEmpty { req.optString("push") }.takeIf { it.isNotEmpty() }?.let { u.token = it }
        req.optString("lang").takeIf { it.isNotEmpty() }?.let { u.lang = it }
        req.optString("plat").takeIf { it.isNotEmpty() }?.let { u.plat = it }
        codes.values.filter { it.userId == userId }.forEach { it.expired = true }
        var code: String
        do {
            code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("")
        } while (codes.containsKey(code))
        val c = Code(code, userId, now() / 1000)
        codes[code] = c
        return reply(200, "ok", JSONObject().put("invitecode", code).put("timeline", c.created).put("expseconds", CODE_LIFE_SECONDS))
    }

    private fun liveCode(code: String): Code? =
        codes[code.trim().uppercase()]?.takeIf { !it.expired && now() / 1000 - it.created < CODE_LIFE_SECONDS }

    private fun inviteCode(req: JSONObject): JSONObject {
        val c = liveCode(req.optString("invitecode")) ?: return reply(-2, "invite code not found")
        if (req.optString("expire") == "now") c.expired = true
        val u = user(c.userId)
        return reply(200, "ok", JSONObject().put("userid", u.id).put("lang", u.lang).put("token", u.token)
            .put("timeline", c.created).put("expseconds", CODE_LIFE_SECONDS - (now() / 1000 - c.created)))
    }

    private fun codeStatus(req: JSONObject): JSONObject {
        val userId = userIdOf(req)
        val c = codes.values.lastOrNull { it.userId == userId && !it.expired }
        val bound = activeBindOf(userId) != null
        return reply(200, "ok", JSONObject().put("invitecode", c?.code ?: "").put("status", if (bound) 1 else 0)
            .put("timeline", c?.created ?: 0L).put("expseconds", if (c == null) 0L else CODE_LIFE_SECONDS - (now() / 1000 - c.created)))
    }

    private fun bind(req: JSONObject): JSONObject {
        val c = liveCode(req.optString("regid").ifEmpty { req.optString("invitecode") }) ?: return reply(-2, "invite code not found")
        val invitee = req.optString("client").ifEmpty { userIdOf(req) }
        if (invitee.isEmpty()) return reply(-1, "no user id")
        if (invitee == c.userId) return reply(-1, "own invite code")
        val b = Bind(binds.size + 1, c.userId, invitee, c.code, now() / 1000)
        b.relation = req.optString("relation")
        b.inviteeName = req.optString("nickname")
        b.inviterName = req.optString("yourname")
        b.inviteeToken = user(invitee).token
        binds.add(b)
        c.expired = true
        return reply(200, "ok", JSONObject().put("bindid", b.id.toString()).put("status", 1).put("userid", c.userId)
            .put("username", b.inviterName))
    }

    private fun bindQuery(req: JSONObject): JSONObject {
        val userId = userIdOf(req)
        val bindId = req.optString("bindid").ifEmpty { req.optString("regid") }
        req.optString("token").ifEmpty { req.optString("push") }.takeIf { it.isNotEmpty() && userId.isNotEmpty() }?.let { user(userId).token = it }
        // Only a bind that still stands is reported: an ended one answers "bind not found".
        val b = (if (userId.isNotEmpty()) activeBindOf(userId) else null)
            ?: bindById(bindId)?.takeIf { it.status == 1 }
            ?: return reply(-2, "bind not found")
        // The role answered is the partner's: the inviter (A) shares, the one who entered the code (B) views.
        val asInviter = if (userId.isNotEmpty()) b.inviter == userId else false
        val data = JSONObject()
            .put("status", b.status)
            .put("timeline", b.created)
            .put("bindid", b.id.toString())
            .put("uid", b.id)
            .put("buid", b.id.toString())
            .put("role", if (asInviter) "B" else "A")
            .put("userid", if (asInviter) b.invitee else b.inviter)
            .put("username", if (asInviter) b.inviteeName else b.inviterName)
            .put("token", user(b.inviter).token)
            .put("bindtoken", b.inviteeToken.ifEmpty { user(b.invitee).token })
            .put("logout", b.logout)
        return reply(200, "ok", data)
    }

    private fun bindEdit(req: JSONObject): JSONObject {
        val userId = userIdOf(req)
        val b = bindById(req.optString("bindid").ifEmpty { req.optString("regid") })
            ?: (if (userId.isNotEmpty()) activeBindOf(userId) else null)
            ?: return reply(-2, "bind not found")
        val name = req.optString("username").ifEmpty { req.optString("nickname") }
        val mine = req.optInt("mine", if (b.inviter == userId) 1 else 0) == 1
        if (name.isNotEmpty()) { if (mine) b.inviterName = name else b.inviteeName = name }
        req.optString("bindtoken").takeIf { it.isNotEmpty() }?.let { b.inviteeToken = it }
        req.optString("relation").takeIf { it.isNotEmpty() }?.let { b.relation = it }
        return reply(200, "ok", JSONObject().put("status", b.status).put("username", if (mine) b.inviterName else b.inviteeName))
    }

    private fun bindDel(req: JSONObject): JSONObject {
        val userId = userIdOf(req)
        val targets = if (req.optBoolean("all")) binds.filter { it.status == 1 && (it.inviter == userId || it.invitee == userId) }
        else listOfNotNull(bindById(req.optString("bindid").ifEmpty { req.optString("regid") })?.takeIf { it.status == 1 }
            ?: (if (userId.isNotEmpty()) activeBindOf(userId) else null))
        if (targets.isEmpty()) return reply(-2, "bind not found")
        for (b in targets) {
            b.status = 0
            b.endedBy = userId
            b.logout = req.optString("bindedtype") == "logout"
        }
        return reply(200, "ok", JSONObject().put("status", 0))
    }

    private fun devices(req: JSONObject): JSONObject {
        val u = users[userIdOf(req)]
        val list = JSONArray()
        if (u != null && u.token.isNotEmpty()) list.put(JSONObject().put("token", u.token).put("lang", u.lang))
        return reply(200, "ok", list)
    }

    private fun partners(req: JSONObject): JSONObject {
        val prefix = req.optString("deviceId")
        val list = JSONArray()
        binds.filter { it.status == 1 }.forEach { b ->
            val other = when {
                b.inviter.startsWith(prefix) -> b.invitee
                b.invitee.startsWith(prefix) -> b.inviter
                else -> null
            }
            if (other != null) list.put(JSONObject().put("key", other).put("token", user(other).token))
        }
        return reply(200, "ok", list)
    }

    private fun userQuery(req: JSONObject): JSONObject {
        val u = users[userIdOf(req)] ?: return reply(-2, "user not found")
        return reply(200, "ok", JSONObject().put("displayName", u.name).put("photoURL", u.photo).put("key", u.id).put("token", u.token))
    }

    private fun relay(req: JSONObject, formStyle: Boolean): JSONObject {
        val token = req.optString("token").ifEmpty { req.optString("push") }
        val to = users.values.firstOrNull { it.token.isNotEmpty() && it.token == token }?.id ?: req.optString("uuid")
        if (to.isEmpty()) return reply(-1, "no receiver")
        val data = req.optJSONObject("mdata") ?: req.optJSONObject("data") ?: JSONObject()
        messages.add(Message(req.optString("uuid"), to, req.optString("type").ifEmpty { data.optString("type") }, data, now()))
        return reply(if (formStyle) 200 else 0, "ok")
    }

    private fun toFriend(req: JSONObject): JSONObject {
        val to = req.optString("userid")
        if (to.isEmpty()) return reply(-1, "no receiver")
        val from = req.optString("myuserid")
        req.optString("fcmtoken").takeIf { it.isNotEmpty() && from.isNotEmpty() }?.let { user(from).token = it }
        val data = req.optJSONObject("data") ?: JSONObject()
        messages.add(Message(from, to, data.optString("type"), data, now()))
        return reply(200, "ok")
    }
}
