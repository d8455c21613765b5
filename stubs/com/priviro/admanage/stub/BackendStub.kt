// Stands in for the app's PHP back end: a test-only stand-in, not the real server.
// This file: the HTTP server, sessions, request parsing, JSON helpers and the auth endpoints.
package com.priviro.admanage.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

data class Mail(val to: List<String>, val subject: String, val body: String, val attachmentName: String?, val attachment: ByteArray?)

data class UpdateOffer(val version: String, val code: Int, val apkUrl: String, val notes: String, val sizeText: String)

class BackendStub {
    private val store = Store()
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null

    val baseUrl: String get() = "http://127.0.0.1:${server!!.address.port}/"
    val outbox: List<Mail> get() = synchronized(store) { store.outbox.toList() }
    var update: UpdateOffer?
        get() = synchronized(store) { store.update }
        set(v) = synchronized(store) { store.update = v }

    fun start(): BackendStub {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        val p = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        s.executor = p
        s.createContext("/") { ex -> try { serve(ex) } finally { ex.close() } }
        s.start()
        server = s; pool = p
        return this
    }

    fun stop() {
        server?.stop(0); pool?.shutdownNow()
        server = null; pool = null
    }

    fun addUser(username: String, password: String, role: String, fullName: String = username, salespersonId: Int = 0): Int =
        synchronized(store) {
            require(store.userByName(username) == null) { "user $username exists" }
            store.users.add(JSONObject().put("username", username).put("password", password).put("full_name", fullName)
                .put("email", "").put("phone", "").put("role", role).put("salesperson_id", salespersonId).put("status", 1))
        }

    fun endSessions() = synchronized(store) { store.sessions.clear() }

    private fun serve(ex: HttpExchange) {
        val reply = try {
            val req = parse(ex)
            synchronized(store) { store.handle(req) }
        } catch (e: Exception) {
            Reply.json(JSONObject().put("success", false).put("message", e.message ?: e.toString()), 500)
        }
        reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.code, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
        if (reply.bytes.isNotEmpty()) ex.responseBody.use { it.write(reply.bytes) }
    }

    private fun parse(ex: HttpExchange): Req {
        val path = ex.requestURI.rawPath.split('/').filter { it.isNotEmpty() }.joinToString("/") { URLDecoder.decode(it, "UTF-8") }
        val query = formDecode(ex.requestURI.rawQuery ?: "")
        val body = ex.requestBody.use { it.readBytes() }
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        var json: JSONObject? = null
        var fields: Map<String, String> = emptyMap()
        var files: Map<String, Part> = emptyMap()
        when {
            type.startsWith("application/json") -> json = String(body, Charsets.UTF_8).takeIf { it.isNotBlank() }?.let { JSONObject(it) }
            type.startsWith("application/x-www-form-urlencoded") -> fields = formDecode(String(body, Charsets.UTF_8))
            type.startsWith("multipart/form-data") -> {
                val (f, p) = multipart(body, type.substringAfter("boundary=").substringBefore(';').trim().trim('"'))
                fields = f; files = p
            }
        }
        val sid = (ex.requestHeaders["Cookie"] ?: emptyList()).flatMap { it.split(';') }
            .map { it.trim() }.firstOrNull { it.startsWith("$SESSION_COOKIE=") }?.substringAfter('=')
        return Req(ex.requestMethod, path, query, json, fields, files, sid)
    }

    private fun formDecode(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** Splits a multipart/form-data body into text fields and file parts. */
    private fun multipart(body: ByteArray, boundary: String): Pair<Map<String, String>, Map<String, Part>> {
        val fields = HashMap<String, String>(); val files = HashMap<String, Part>()
        val delim = "--$boundary".toByteArray()
        var pos = indexOf(body, delim, 0)
        while (pos >= 0) {
            val start = pos + delim.size
            if (start + 1 < body.size && body[start] == '-'.code.toByte() && body[start + 1] == '-'.code.toByte()) break
            val next = indexOf(body, delim, start)
            if (next < 0) break
            val headEnd = indexOf(body, "\r\n\r\n".toByteArray(), start)
            if (headEnd in 0 until next) {
                val head = String(body, start, headEnd - start, Charsets.UTF_8)
                val content = body.copyOfRange(headEnd + 4, maxOf(headEnd + 4, next - 2))
                val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: ""
                val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
                if (fileName == null) fields[name] = String(content, Charsets.UTF_8)
                else files[name] = Part(fileName, Regex("(?i)content-type:\\s*(\\S+)").find(head)?.groupValues?.get(1) ?: "", content)
            }
            pos = next
        }
        return fields to files
    }

    private fun indexOf(hay: ByteArray, needle: ByteArray, from: Int): Int {
        outer@ for (i in from..hay.size - needle.size) {
            for (j in needle.indices) if (hay[i + j] != needle[j]) continue@outer
            return i
        }
        return -1
    }
}

internal const val SESSION_COOKIE = "PHPSESSID"

internal class Part(val fileName: String, val type: String, val bytes: ByteArray)

/** One request: parameters are looked up in the JSON body, then form/multipart fields, then the query string. */
internal class Req(
    val method: String, val path: String, val query: Map<String, String>, val json: JSONObject?,
    val fields: Map<String, String>, val files: Map<String, Part>, val sid: String?,
) {
    var userId = 0
    fun raw(k: String): String? {
        json?.let { if (it.has(k)) return if (it.isNull(k)) null else it.get(k).toString() }
        return fields[k] ?: query[k]
    }
    fun has(k: String) = json?.has(k) == true || k in fields || k in query
    fun str(k: String) = raw(k)?.trim() ?: ""
    fun int(k: String) = str(k).toDoubleOrNull()?.toInt() ?: 0
    fun dbl(k: String) = str(k).toDoubleOrNull() ?: 0.0
    val action get() = str("action")
}

internal class Reply(val code: Int, val type: String, val bytes: ByteArray, val headers: Map<String, String> = emptyMap()) {
    companion object {
        fun json(o: JSONObject, code: Int = 200, headers: Map<String, String> = emptyMap()) =
            Reply(code, "application/json; charset=utf-8", o.toString().toByteArray(), headers)
    }
}

/** A failed request: answered as `{success:false, message}` with [code]. */
internal class Fail(message: String, val code: Int = 200) : Exception(message)

internal fun ok(vararg kv: Pair<String, Any?>): JSONObject =
    JSONObject().put("success", true).apply { kv.forEach { (k, v) -> put(k, v ?: JSONObject.NULL) } }

internal fun JSONObject.s(k: String): String = if (isNull(k)) "" else optString(k, "")
internal fun JSONObject.i(k: String): Int = optInt(k, 0)
internal fun JSONObject.d(k: String): Double = optDouble(k, 0.0).let { if (it.isNaN()) 0.0 else it }
internal fun JSONObject.copy(): JSONObject = JSONObject(toString())
internal fun arr(items: List<Any>) = JSONArray(items)
internal fun r2(v: Double) = Math.round(v * 100) / 100.0
/** Blank filter passes; otherwise a case-insensitive substring match. */
internal fun like(value: String, filter: String) = filter.isBlank() || value.contains(filter.trim(), ignoreCase = true)

/** An id-keyed table of JSON rows. */
internal class Table {
    private var next = 1
    private val rows = LinkedHashMap<Int, JSONObject>()
    fun add(o: JSONObject): Int { val id = next++; o.put("id", id); rows[id] = o; return id }
    operator fun get(id: Int) = rows[id]
    fun remove(id: Int) = rows.remove(id)
    fun all() = rows.values.toList()
}

/**
 * Copies the keys of [spec] ("key:s", "key:i=1", "key:d") from the request into [row]. A new row gets
 * every key; an existing row keeps the keys the request leaves out. A null or blank value takes the default.
 */
internal fun fill(row: JSONObject, r: Req, spec: String, isNew: Boolean) {
    for (item in spec.split(' ')) {
        val key = item.substringBefore(':'); val type = item.substringAfter(':').substringBefore('=')
        val def = item.substringAfter('=', "")
        if (!isNew && !r.has(key)) continue
        val v = r.str(key).ifEmpty { def }
        row.put(key, when (type) {
            "i" -> v.toDoubleOrNull()?.toInt() ?: 0
            "d" -> v.toDoubleOrNull() ?: 0.0
            else -> v
        })
    }
}

/** All in-memory state and the router. */
internal class Store {
    val users = Table(); val billboards = Table(); val customers = Table(); val salespersons = Table()
    val contracts = Table(); val payments = Table(); val photos = Table()
    val files = HashMap<String, Pair<String, ByteArray>>()
    private var fileSeq = 0
    val sessions = HashMap<String, Int>()
    val outbox = ArrayList<Mail>()
    var update: UpdateOffer? = null
    val settings = linkedMapOf(
        "company_name" to "AdManage", "company_email" to "", "currency" to "ZMW", "currency_symbol" to "K",
        "reminder_days" to "30", "smtp_host" to "", "smtp_port" to "587", "smtp_username" to "",
        "smtp_password" to "", "smtp_from" to "", "smtp_from_name" to "",
    )

    fun userByName(name: String) = users.all().firstOrNull { it.s("username").equals(name, ignoreCase = true) }

    fun handle(r: Req): Reply = try {
        when {
            r.path == "auth/login.php" -> login(r)
            r.path == "auth/logout.php" -> { r.sid?.let { sessions.remove(it) }; Reply.json(ok()) }
            r.path == "api/app_update/check_update.php" -> Reply.json(checkUpdate(r))
            r.path.startsWith("uploads/") -> files[r.path]?.let { (type, bytes) -> Reply(200, type, bytes) }
                ?: throw Fail("File not found", 404)
            r.path.startsWith("api/") -> {
                val uid = r.sid?.let { sessions[it] }
                val user = uid?.let { users[it] }
                if (user == null || user.i("status") == 0) throw Fail("Session expired, please log in again", 401)
                r.userId = uid
                when (val out = api(r)) { is Reply -> out; else -> Reply.json(out as JSONObject) }
            }
            else -> throw Fail("Not found", 404)
        }
    } catch (f: Fail) {
        Reply.json(JSONObject().put("success", false).put("message", f.message), f.code)
    }

    private fun api(r: Req): Any = when (r.path) {
        "api/me_api.php" -> ok("user" to userOut(users[r.userId]!!))
        "api/config_api.php" -> ok("currency" to settings["currency"], "currency_symbol" to settings["currency_symbol"])
        "api/dashboard_api.php" -> dashboard()
        "api/billboard_api.php" -> billboardApi(r)
        "api/availability_api.php" -> availability(r)
        "api/contract_api.php" -> contractApi(r)
        "api/customer_api.php" -> customerApi(r)
        "api/salesperson_api.php" -> salespersonApi(r)
        "api/payment_api.php" -> paymentApi(r)
        "api/report_api.php" -> report(r)
        "api/setting_api.php" -> settingApi(r)
        "api/user_api.php" -> userApi(r)
        "api/document_api.php" -> documentApi(r)
        else -> throw Fail("Not found", 404)
    }

    private fun login(r: Req): Reply {
        val u = userByName(r.str("username"))
        if (u == null || u.s("password") != r.raw("password")) throw Fail("Invalid username or password")
        if (u.i("status") == 0) throw Fail("This account is disabled")
        val sid = UUID.randomUUID().toString().replace("-", "")
        sessions[sid] = u.i("id")
        return Reply.json(ok("user" to userOut(u)), headers = mapOf("Set-Cookie" to "$SESSION_COOKIE=$sid; Path=/; HttpOnly"))
    }

    /** A user row as the client reads it: no password, with the linked salesperson's name. */
    fun userOut(u: JSONObject): JSONObject = u.copy().apply {
        remove("password")
        put("salesperson_name", salespersons[u.i("salesperson_id")]?.s("name") ?: "")
    }

    /** Stores an uploaded file and returns its `uploads/...` path. */
    fun storeFile(part: Part, folder: String, stem: String): String {
        val ext = part.fileName.substringAfterLast('.', "").lowercase().takeIf { it.length in 1..5 }
            ?: part.type.substringAfter('/', "bin").substringBefore(';').replace("jpeg", "jpg")
        val path = "uploads/$folder/${stem}_${++fileSeq}.$ext"
        files[path] = (part.type.ifBlank { "application/octet-stream" }) to part.bytes
        return path
    }
}
