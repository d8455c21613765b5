package com.priviro.admanage.data

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

class AppViewModel(app: Application) : AndroidViewModel(app) {

    companion object

    // Warm-cache: last fetch time per key, so re-entering a screen shows cached
    // data instantly and only hits the server if it's older than 20 seconds.
    private val lastLoadAt = ConcurrentHashMap<String, Long>()

    // Logout: first try to revoke the token on the server, then wipe locally
    // so the login screen shows up immediately.
    fun logout(silent: Boolean) {
        viewModelScope.launch {
            // Any failure revoking the token is ignored so the local wipe below always runs, even
            // offline.
            try { Api.logoutRemote() } catch (_: Throwable) {}
            Api.clearSession()
            CacheStore.clear()
            setUser(null)
            setBootState(BootState.LOGGED_OUT)
            clearAll()
        }
    }

    // Network call wrapper: maps any exception to an `UiError` so the UI can show
    // a proper message. On a 401, forces the session to end.
    private suspend fun <T> guard(block: suspend () -> T): Pair<T?, UiError?> = try {
        val v = withContext(Dispatchers.IO) { block() }
        v to null
    } catch (e: ApiException) {
        // Session teardown touches UI state, so it is switched to Main even though the block ran
        // on IO.
        if (e.code == 401) withContext(Dispatchers.Main) { handleUnauthorized() }
        null to UiError(UiError.Kind.SERVER, e.message.orEmpty())
    } catch (e: Exception) {
        // Any other exception, including JSON parse errors thrown inside the block, is reported as
        // a network error.
        null to UiError(UiError.Kind.NETWORK, e.message.orEmpty())
    }

    internal fun handleUnauthorized() {
        setUser(null)
        setBootState(BootState.LOGGED_OUT)
        Api.clearSession()
        clearAll()
    }

    private fun launch(block: suspend () -> Unit) {
        viewModelScope.launch { block() }
    }

    // ---------------- One-shot actions ----------------

    fun action(block: suspend () -> JSONObject, onDone: (UiError?) -> Unit) {
        viewModelScope.launch {
            val (_, e) = guard { block() }
            onDone(e)
        }
    }

    // ---------------- Lists ----------------

    private fun prefs(): SharedPreferences {
        val ctx: Context = getApplication()
        return ctx.getSharedPreferences("admanage", Context.MODE_PRIVATE)
    }
    private fun currentLang(): String = prefs().getString("lang", "en") ?: "en"
    // `force=true` loads right away; otherwise we check how long it's been.
    private fun shouldRefresh(key: String, force: Boolean): Boolean {
        if (force) return true
        // A key never loaded counts as time zero, so the first visit always refreshes.
        val lastTime = lastLoadAt[key] ?: 0L
        return System.currentTimeMillis() - lastTime > 20_000L
    }

    private fun markLoaded(key: String) { lastLoadAt[key] = System.currentTimeMillis() }

    // Loads a list from the cache first when nothing is shown yet, then fetches
    // fresh data from the server. Returns the server's JSON response if any.
    private suspend fun <T : Any> loadWithCache(
        key: String,
        get: () -> ListState<T>,
        set: (ListState<T>) -> Unit,
        decode: (String) -> List<T>,
        parse: (JSONObject) -> List<T>,
        raw: (JSONObject) -> String,
        fetch: suspend () -> JSONObject,
    ): JSONObject? {
        if (get().items.isEmpty()) {
            val cached = cacheRead(key)?.let { runCatching { decode(it) }.getOrNull() }
            // The cached list is shown only when the screen is empty, so a visible list is never
            // replaced by older cached rows before the fetch finishes.
            if (!cached.isNullOrEmpty()) set(ListState(false, cached, null, true, true))
        }
        set(get().copy(loading = true, error = null))
        // Runs on IO; an ApiException with code 401 also ends the session before this returns, so
        // a failed fetch after logout still leaves cached items shown.
        val (json, e) = guard { fetch() }
        if (json == null) {
            set(get().copy(loading = false, error = e, fromCache = get().items.isNotEmpty()))
            return null
        }
        // The timestamp is set only after a successful fetch, so a failed load is retried on the
        // next visit instead of waiting 20 seconds.
        markLoaded(key)
        cacheWrite(key, raw(json))
        set(ListState(false, parse(json), null, true))
        return json
    }

    private suspend fun cacheRead(key: String): String? = withContext(Dispatchers.IO) {
        CacheStore.read(key)
    }

    private suspend fun cacheWrite(key: String, value: String) {
        withContext(Dispatchers.IO) { CacheStore.write(key, value) }
    }

    private fun applyConfig(s: String) {
        // A malformed config string is ignored, leaving the previous currency settings unchanged.
        runCatching {
            val o = JSONObject(s)
            // Blank or missing fields fall back to "K" and "ZMW".
            setCurrencySymbol(o.str("currency_symbol").ifBlank { "K" })
            setCurrencyCode(o.str("currency").ifBlank { "ZMW" })
        }
    }

    // ---------------- Config ----------------

    fun loadConfig() {
        launch {
            val (json) = guard { fetchConfig() }
            // The raw config is cached only when the fetch succeeded; a failure keeps the old
            // cached copy.
            if (json != null) cacheWrite("config", json.toString())
            if (json != null) applyConfig(json.toString())
        }
    }

    // ---------------- Formatting ----------------

    fun money(amount: Double): String = fmtMoney(amount, currencySymbol)
}
