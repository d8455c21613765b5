package com.priviro.admanage.data

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import org.json.JSONObject

/**
 * Application-wide state holder shared across screens.
 * Each entity keeps its own ListState and filters; the cache guard skips refetching data
 * that is already fresh unless a reload is forced.
 */
class AppViewModel(application: Application) : AndroidViewModel(application) {
    companion object

    // ---- Dashboard ----
    var dash by mutableStateOf<DashboardData?>(null); private set
    var dashLoading by mutableStateOf(false); private set
    var dashError by mutableStateOf<UiError?>(null); private set

    fun loadDashboard(force: Boolean = false) {
        // A load already in flight wins; a second call, even forced, is dropped rather than
        // queued.
        if (dashLoading) return
        // Skips the request when data exists, no reload is forced and shouldRefresh reports it is
        // still fresh.
        if (dash != null && !force && !shouldRefresh("dashboard", false)) return
        launch {
            dashLoading = true; dashError = null
            if (dash == null) {
                // On a cold start the cached copy is shown first; a corrupt cache entry is ignored
                // and the network result still replaces it.
                cacheRead("dashboard")?.let { s -> runCatching { DashboardData(JSONObject(s)) }.getOrNull()?.let { dash = it } }
            }
            val (r, e) = guard { api.dashboard() }
            if (r == null) {
                // On failure the previous dashboard, cached or fetched, stays visible alongside
                // the error.
                dashError = e; dashLoading = false; return@launch
            }
            // Marked loaded and cached only after a successful response, so failures never
            // overwrite the cache.
            markLoaded("dashboard"); cacheWrite("dashboard", r.toString())
            dash = DashboardData(r); dashLoading = false
        }
    }

    // ---- Billboards (catalog) ----
    var billboards by mutableStateOf(ListState<Billboard>())
        internal set
    var bbCode by mutableStateOf(""); var bbCity by mutableStateOf(""); var bbMaterial by mutableStateOf(""); var bbStatus by mutableStateOf("")
    var materials by mutableStateOf<List<String>>(emptyList()); private set

    fun loadBillboards(force: Boolean = false) {
        if (billboards.loading) return
        if (billboards.loaded && !force && !shouldRefresh("billboards", false)) return
        launch { val r = loadWithCache("billboards", { billboards }, { billboards = it }, { Billboard(it) }, { it.intv("total") }, { it.toString() }, { billboardsFetch(1) }); if (r != null) { val m = parseListToStrings(r.optJSONArray("materials")); if (m.isNotEmpty()) materials = m } }
    }

    /**
     * The callback gets 0 as the id whenever the response is missing or has no id.
     */
    fun saveBillboard(payload: Map<String, Any?>, onDone: (UiError?, Int) -> Unit) = launch { val (r, e) = guard { api.saveBillboard(payload) }; onDone(e, r?.intv("id") ?: 0) }
    fun deleteBillboard(id: Int, onDone: (UiError?) -> Unit) = launch { val (_, e) = guard { api.deleteBillboard(id) }; onDone(e) }

    // ---- Billboard detail (+ photos) ----
    var bbDetail by mutableStateOf<Billboard?>(null); private set
    var bbPhotos by mutableStateOf<List<Photo>>(emptyList()); private set

    fun loadBillboardDetail(id: Int) = launch {
        val (r, _) = guard { api.billboardDetail(id) }
        // A missing data object yields a Billboard built from an empty JSONObject rather than
        // leaving the detail null.
        if (r != null) { bbDetail = Billboard(r.optJSONObject("data") ?: JSONObject()); bbPhotos = parseList(r.optJSONArray("photos"), Photo::from) }
    }
    fun clearBillboardDetail() { bbDetail = null; bbPhotos = emptyList() }

    /** Uploads the image, attaches it to the billboard, then refreshes the detail and the list. */
    fun uploadBillboardPhoto(billboardId: Int, uri: Uri, onDone: (UiError?) -> Unit) = launch {
        // If the upload fails the photo is never attached and nothing is refreshed.
        val (file, e) = guard { uploadPart(uri, "file") }
        if (file == null) { onDone(e); return@launch }
        val (_, addError) = guard { api.billboardAddPhoto(billboardId, file) }
        // onDone runs before the refreshes finish; the list reload is forced because the freshness
        // check would otherwise skip it.
        onDone(addError); loadBillboardDetail(billboardId); loadBillboards(force = true)
    }

}
