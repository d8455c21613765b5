/*
 * Wraps OkHttp for a JSON HTTP API whose base URL, cached user and cookies persist in the
 * "admanage" shared preferences. init must run before any request or preference access, because
 * app and jar are lateinit and the lazy client reads jar when first built. get, post, login and
 * upload build requests through newRequest and return the result of execute, which turns 401/302,
 * non-2xx, non-JSON and success:false bodies into ApiException. download and logoutRemote use the
 * same await bridge but handle the response themselves. Session state lives in two places, the
 * cached user JSON and the cookie jar, and clearSession wipes both.
 */
package com.priviro.admanage.data

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import java.io.File
import java.io.FileOutputStream
import java.net.URLEncoder
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.json.JSONObject

/**
 * Lightweight HTTP client:
 *  - sends `X-Requested-With: XMLHttpRequest` and `Accept: application/json`
 *  - keeps cookies in a [PrefCookieJar].
 */
object Api {
    private lateinit var app: Application
    /**
     * Built on first use with jar, so a request made before init fails with an uninitialized
     * lateinit property.
     */
    private val client: OkHttpClient by lazy { OkHttpClient.Builder().cookieJar(jar).build() }

    private fun prefs(): SharedPreferences = app.getSharedPreferences("admanage", Context.MODE_PRIVATE)

    fun init(application: Application) {
        // Only the first call takes effect; later calls keep the original Application and jar, so
        // stored cookies survive.
        if (!::app.isInitialized) {
            app = application
            jar = PrefCookieJar(application)
        }
    }

    private lateinit var jar: PrefCookieJar

    fun getBaseUrl(): String {
        val custom = prefs().getString("base_url", null)
        // A missing or blank stored value falls back to the default URL.
        return if (custom.isNullOrBlank()) "https://admanage.example/" else custom
    }

    fun setBaseUrl(value: String) {
        var v = value.trim()
        if (v.isBlank()) v = "https://admanage.example/"
        if (!v.startsWith("http://") && !v.startsWith("https://")) v = "https://$v"
        if (!v.endsWith("/")) v = "$v/"
        prefs().edit().putString("base_url", v).apply()
    }

    fun resetBaseUrl() {
        prefs().edit().remove("base_url").apply()
    }

    /**
     * Also true after setBaseUrl with blank input, since that stores the default explicitly.
     */
    fun isCustomBaseUrl(): Boolean = prefs().contains("base_url")

    /** Host (no scheme, path or port) of the active base URL. */
    private fun host(): String =
        getBaseUrl().removePrefix("https://").removePrefix("http://").substringBefore('/').substringBefore(':')

    /** Stores the `app_lang` cookie for the API host in our jar. */
    fun applyLanguage(tag: String) {
        if (::jar.isInitialized) {
            jar.put("app_lang", tag, host())
        }
    }

    /** Absolute image URL for an API-relative path (e.g. `uploads/x.webp` → full URL). */
    fun imageUrl(relative: String): String {
        if (relative.isBlank()) return ""
        // Absolute URLs pass through untouched; anything else is appended to the base URL as is.
        if (relative.startsWith("http://") || relative.startsWith("https://")) return relative
        return getBaseUrl() + relative.trimStart(*charArrayOf())
    }

    // ── user cache ──────────────────────────────────────────────────────────
    fun cacheUser(user: User) {
        // Serialized as JSON so cachedUser can rebuild the User from the same string.
        prefs().edit().putString("user", JSONObject().apply {
            put("id", user.id)
            put("username", user.username)
            put("full_name", user.fullName)
            put("email", user.email)
            put("role", user.role)
            put("salesperson_id", user.salespersonId)
        }.toString()).apply()
    }

    fun cachedUser(): User? {
        val s = prefs().getString("user", null) ?: return null
        // A corrupt or unparsable entry yields null rather than throwing.
        return runCatching { User(JSONObject(s)) }.getOrNull()
    }

    fun clearSession() {
        prefs().edit().remove("user").apply()
        if (::jar.isInitialized) jar.clear()
    }

    // ── request core ────────────────────────────────────────────────────────

    /** Awaits a call, cancelling the in-flight request when the coroutine is cancelled. */
    private suspend fun Call.await(): Response =
        suspendCancellableCoroutine { cont ->
            enqueue(object : Callback {
                override fun onFailure(call: Call, e: java.io.IOException) {
                    // Calling cancel() from the cancellation handler triggers this failure; the
                    // coroutine is already cancelled, so the IOException is dropped.
                    if (cont.isCancelled) return
                    cont.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    // Ownership of the open response passes to the caller, which must close it.
                    cont.resume(response)
                }
            })
            cont.invokeOnCancellation { cancel() }
        }

    private fun newRequest(url: String): Request.Builder = Request.Builder()
        .url(url)
        .header("X-Requested-With", "XMLHttpRequest")
        .header("Accept", "application/json")

    private suspend fun execute(request: Request): JSONObject {
        val response = client.newCall(request).await()
        // The body is read fully before closing; a read failure gives "", which later fails
        // parsing as "Invalid response".
        val text = runCatching { response.body?.string() ?: "" }.getOrDefault("")
        response.close()

        // A 302 is reported the same as 401, always with code 401; the message falls back to
        // "unauthorized" when the body doesn't start with '{', fails to parse or has a blank
        // message.
        if (response.code == 401 || response.code == 302) {
            val message = text.takeIf { it.startsWith("{") }
                ?.let { runCatching { JSONObject(it).str("message") }.getOrNull() }
                ?.takeIf { it.isNotBlank() } ?: "unauthorized"
            throw ApiException(401, message)
        }
        if (!response.isSuccessful) {
            val message = text.takeIf { it.startsWith("{") }
                ?.let { runCatching { JSONObject(it).str("message") }.getOrNull() }
                ?.takeIf { it.isNotBlank() } ?: "HTTP ${response.code}"
            throw ApiException(response.code, message)
        }
        // Even a 2xx reply throws with code 0 if the body is not a JSON object or lacks
        // success:true.
        val json = runCatching { JSONObject(text) }.getOrNull()
            ?: throw ApiException(0, "Invalid response")
        if (!json.optBoolean("success", false)) {
            throw ApiException(0, json.str("message").ifBlank { "Request failed" })
        }
        return json
    }

    private fun encode(v: String): String = URLEncoder.encode(v, "UTF-8")

    suspend fun get(endpoint: String, params: Map<String, String> = emptyMap()): JSONObject {
        val base = getBaseUrl() + endpoint.trimStart(*charArrayOf())
        // Blank values are dropped, e.g. {"q":"a b","page":""} gives "?q=a+b", and "&" is used if
        // the endpoint already has a query.
        val query = params.filterValues { it.isNotBlank() }
            .map { "${encode(it.key)}=${encode(it.value)}" }
        val url = if (query.isEmpty()) base else base + (if (base.contains("?")) "&" else "?") +
            query.joinToString("&")
        return execute(newRequest(url).get().build())
    }

    suspend fun post(endpoint: String, payload: Map<String, Any?>): JSONObject {
        val body = JSONObject().apply {
            // Null values become JSON null, so the key is still sent.
            payload.forEach { (k, v) -> put(k, v ?: JSONObject.NULL) }
        }
        val action = payload["action"]?.toString().orEmpty()
        val base = getBaseUrl() + endpoint.trimStart(*charArrayOf())
        // The action is copied into the query string as well as kept in the body, e.g. action
        // "save" on "x.php" gives "x.php?action=save", unless the endpoint already carries
        // action=.
        val url = if (action.isNotBlank() && !endpoint.contains("action=")) {
            base + (if (base.contains("?")) "&" else "?") + "action=" + encode(action)
        } else base
        val request = newRequest(url)
            .post(body.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
            .build()
        return execute(request)
    }

    suspend fun login(username: String, password: String): JSONObject {
        val form = FormBody.Builder()
            .add("username", username)
            .add("password", password)
            .build()
        // Credentials go form-encoded rather than JSON, but the reply still passes execute, so a
        // rejected login throws ApiException.
        val request = newRequest(getBaseUrl() + "auth/login.php").post(form).build()
        return execute(request)
    }

    suspend fun logoutRemote() {
        // Every failure, network or HTTP, is swallowed; the response is closed without being read.
        runCatching {
            val call = client.newCall(newRequest(getBaseUrl() + "auth/logout.php").get().build())
            call.await().close()
        }
    }

    /** Downloads a binary file to the app's Downloads dir and returns the file. Previously
     *  downloaded PDFs in that dir are deleted first. */
    suspend fun download(
        endpoint: String,
        params: Map<String, String> = emptyMap(),
        fileName: String
    ): File {
        val base = getBaseUrl() + endpoint.trimStart(*charArrayOf())
        val query = params.filterValues { it.isNotBlank() }
            .map { "${encode(it.key)}=${encode(it.value)}" }
        val url = if (query.isEmpty()) base else base + (if (base.contains("?")) "&" else "?") +
            query.joinToString("&")

        val response = client.newCall(newRequest(url).get().build()).await()
        // Error responses are closed before throwing; a successful one stays open so its body can
        // be streamed.
        if (!response.isSuccessful) response.close()
        // Unlike execute, only 401 maps to unauthorized here, and no message is read from the
        // body.
        if (response.code == 401) throw ApiException(401, "unauthorized")
        if (!response.isSuccessful) throw ApiException(response.code, "HTTP ${response.code}")

        val body = response.body ?: throw ApiException(0, "Empty response")

        // App-specific external Downloads dir when available; otherwise filesDir/Download.
        val dir = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            ?: File(app.filesDir, "Download").apply { mkdirs() }

        // Remove any PDFs left from earlier downloads.
        dir.listFiles()?.forEach { if (it.name.endsWith(".pdf")) it.delete() }

        // Each disallowed character becomes "_", e.g. "Invoice 12/3.pdf" gives "Invoice_12_3.pdf";
        // only an empty name falls back to "document.pdf".
        val safeName = fileName.replace(Regex("[^A-Za-z0-9._-]"), "_")
            .let { if (it.isBlank()) "document.pdf" else it }
        val out = File(dir, safeName)
        // Closing the byte stream also releases the response; an existing file with the same name
        // is overwritten.
        body.byteStream().use { input -> FileOutputStream(out).use { output -> input.copyTo(output) } }
        return out
    }

    suspend fun upload(
        endpoint: String,
        extraFields: Map<String, String>,
        fileField: String,
        file: File,
        mime: String
    ): JSONObject {
        val mp = MultipartBody.Builder().setType(MultipartBody.FORM)
        extraFields.forEach { (k, v) -> mp.addFormDataPart(k, v) }
        // The file part follows the extra fields; an unparsable mime string leaves the part
        // without a media type.
        mp.addFormDataPart(fileField, file.name, file.asRequestBody(mime.toMediaTypeOrNull()))
        val request = newRequest(getBaseUrl() + endpoint.trimStart(*charArrayOf())).post(mp.build()).build()
        return execute(request)
    }
}
