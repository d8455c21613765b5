package com.priviro.admanage.data

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import java.io.File
import org.json.JSONObject

class AppViewModel(application: Application) : AndroidViewModel(application) {

    var setLoading by mutableStateOf(false)
        private set
    var setSaving by mutableStateOf(false)
        private set

    /** Show the cached settings first, then refresh them from the server. */
    fun loadSettings() {
        launch {
            setLoading = true
            // The cached copy is applied only while settings are still empty, so a stale cache
            // never overwrites values already shown; a corrupt cache entry is ignored by
            // runCatching.
            val s = cacheRead("settings")
            if (settings.isEmpty() && s != null) {
                runCatching { settings = settingsFrom(JSONObject(s)) }
            }
            // On a failed request the error is dropped and the cached settings stay visible; only
            // a successful response replaces them and rewrites the cache.
            val (o, _) = guard { ApiClient.json(ApiClient.request("GET", Apis.SETTINGS, authed = true)) }
            if (o != null) {
                settings = settingsFrom(o)
                cacheWrite("settings", o.toString())
            }
            setLoading = false
        }
    }

    private fun settingsFrom(o: JSONObject): Map<String, String> {
        val m = mutableMapOf<String, String>()
        o.keys().forEach { k -> m[k] = o.str(k) }
        return m
    }

    fun saveSettings(payload: Map<String, String>, onDone: (UiError?) -> Unit) {
        launch {
            setSaving = true
            val (_, e) = guard {
                ApiClient.json(ApiClient.request("POST", Apis.SETTINGS, JSONObject(payload), authed = true))
            }
            // The saving flag is cleared before onDone runs, so the callback sees the form as
            // idle; settings are reloaded afterwards whether or not the save failed.
            setSaving = false
            onDone(e)
            loadSettings()
        }
    }

    fun sendTestMail(payload: Map<String, String>, onDone: (UiError?) -> Unit) {
        launch {
            setSaving = true
            val (_, e) = guard {
                ApiClient.json(ApiClient.request("POST", Apis.EMAIL_TEST, JSONObject(payload), authed = true))
            }
            setSaving = false
            onDone(e)
        }
    }

    var users by mutableStateOf(ListState<AppUser>())
        internal set
    var userSalesOptions by mutableStateOf<List<Salesperson>>(emptyList())
        private set

    fun loadUsers(force: Boolean = false) {
        // A load already in flight is never started twice, even when force is true.
        if (users.loading) return
        if (users.loaded && !force && !shouldRefresh("users", false)) return
        launch {
            val jo = loadWithCache(
                "users", { users }, { users = it },
                { j -> j.optJSONArray("users") },
                { o ->
                    AppUser(
                        o.int("id"), o.str("name"), o.str("email"), o.str("role"),
                        o.str("role_label"), o.optIntOrNull("salesperson_id"), o.optStringOrNull("last_login_at"),
                    )
                },
                { j -> j.toString() },
                { ApiClient.json(ApiClient.request("GET", "/${Apis.USERS}", authed = true)) },
            )
            if (jo != null) {
                // The previous salesperson options are kept when the response has none, so an
                // empty or missing list does not clear the picker.
                val opts = parseList(jo.optJSONArray("salespersons")) { parseSalesperson(it) }
                if (opts.isNotEmpty()) userSalesOptions = opts
            }
        }
    }

    fun saveUser(payload: Map<String, Any>, onDone: (UiError?) -> Unit) {
        launch {
            val (_, e) = guard {
                ApiClient.json(ApiClient.request("POST", "/${Apis.USERS}", JSONObject(payload), authed = true))
            }
            onDone(e)
        }
    }

    fun deleteUser(id: Int, onDone: (UiError?) -> Unit) {
        launch {
            // The response body is not parsed, so a delete that returns no JSON still counts as
            // success.
            val (_, e) = guard { ApiClient.request("DELETE", "/${Apis.USERS}/$id", authed = true) }
            onDone(e)
        }
    }

    /** Copy a picked image into the app cache so it can be uploaded as a file. */
    internal fun copyToCache(uri: Uri): Pair<File, String> {
        val ctx = getApplication<Application>()
        // An unknown type falls back to JPEG, and any type without png, webp or gif in it is saved
        // with a .jpg extension.
        val mime = ctx.contentResolver.getType(uri) ?: "image/jpeg"
        val ext = when {
            mime.contains("png") -> ".png"; mime.contains("webp") -> ".webp"
            mime.contains("gif") -> ".gif"; else -> ".jpg"
        }
        val dir = File(ctx.cacheDir, "upload").apply { mkdirs() }
        // The millisecond timestamp keeps successive copies from overwriting each other in the
        // shared upload folder.
        val file = File(dir, "up_${System.currentTimeMillis()}$ext")
        ctx.contentResolver.openInputStream(uri)?.use { inp ->
            file.outputStream().use { out -> inp.copyTo(out) }
        } ?: throw ApiException(0, "Cannot read image")
        return file to mime
    }

    private fun clearAll() {
        dash = null; billboards = ListState(); availability = ListState(); contracts = ListState(); customers = ListState()
        salespersons = ListState(); payRows = ListState(); payItems = ListState()
        users = ListState(); report = null; settings = emptyMap()
        bbDetail = null; bbPhotos = emptyList(); ctDetail = null; ctPhotos = emptyList()
        optionBillboards = emptyList(); optionCustomers = emptyList(); optionSalespersons = emptyList()
    }

    private fun preload() {
        // Finance users get payment and report data preloaded; every other role gets the dashboard
        // and billboards.
        if (user?.role == "finance") {
            loadPayments(force = true); loadPaymentOverview(); loadReports()
        } else {
            loadDashboard(force = true); loadBillboards(force = true)
        }
    }

    companion object
}
