/*
 * Keeps OkHttp cookies in a map keyed by cookie name and mirrors it into SharedPreferences as
 * newline-separated records. The constructor loads saved records, while saveFromResponse and put
 * write through to storage. loadForRequest picks matching, unexpired cookies per request, and
 * clear wipes both map and storage.
 */
package com.priviro.admanage.data

import android.app.Application
import android.content.SharedPreferences
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** Minimal persistent cookie jar backed by SharedPreferences. */
internal class PrefCookieJar(app: Application) : CookieJar {
    private val prefs: SharedPreferences = app.getSharedPreferences("admanage_cookies", Application.MODE_PRIVATE)
    private val KEY = "cookies"
    private val SEP = "\u0001"
    private val cache = mutableMapOf<String, Cookie>()

    init { load() }

    private fun load() {
        val raw = prefs.getString(KEY, null) ?: return
        raw.split("\n").filter { it.isNotBlank() }.forEach { line ->
            val p = line.split(SEP)
            // Records with fewer than five fields are skipped, and runCatching drops any record
            // the Builder rejects.
            if (p.size >= 5) {
                runCatching {
                    // The stored domain is always restored as host-only; an unparsable expiry
                    // becomes Long.MAX_VALUE.
                    val c = Cookie.Builder().name(p[0]).value(p[1]).path(p[3])
                        .expiresAt(p[4].toLongOrNull() ?: Long.MAX_VALUE)
                        .hostOnlyDomain(p[2]).build()
                    // Keyed by name alone, so same-named cookies from different domains or paths
                    // replace each other.
                    cache[c.name] = c
                }
            }
        }
    }

    private fun persist() {
        val sb = StringBuilder()
        cache.values.forEach { c ->
            sb.append(c.name).append(SEP).append(c.value).append(SEP)
                .append(c.domain).append(SEP).append(c.path).append(SEP)
                .append(c.expiresAt).append("\n")
        }
        prefs.edit().putString(KEY, sb.toString()).apply()
    }

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        var changed = false
        for (c in cookies) {
            // Only a changed value triggers persist, so a resent cookie differing just in expiry
            // is not written.
            if (cache[c.name]?.value != c.value) changed = true
            cache[c.name] = c
        }
        if (changed) persist()
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // Expired cookies are filtered out here but stay in the map and in storage.
        return cache.values.filter { it.matches(url) && it.expiresAt > now }
    }

    /** Stores a host-only cookie for the given host, valid for one year. */
    fun put(name: String, value: String, host: String) {
        val c = Cookie.Builder().name(name).value(value).path("/")
            .expiresAt(System.currentTimeMillis() + 365L * 24 * 3600 * 1000)
            .hostOnlyDomain(host).build()
        cache[name] = c
        persist()
    }

    fun clear() { cache.clear(); prefs.edit().remove(KEY).apply() }
}
