package com.priviro.admanage.data

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import org.json.JSONObject

class AppViewModel(app: Application) : AndroidViewModel(app) {
    var avFrom by mutableStateOf("")
    var avTo by mutableStateOf("")
    var avCity by mutableStateOf("")
    var avMaterial by mutableStateOf("")
    var avStatus by mutableStateOf("")
    var avMinW by mutableStateOf("")
    var avMaxW by mutableStateOf("")
    var availability by mutableStateOf(ListState<AvailabilityItem>(empty = true)); private set
    var ctCode by mutableStateOf("")
    var ctStatus by mutableStateOf("")
    var ctFrom by mutableStateOf("")
    var ctTo by mutableStateOf("")
    var contracts by mutableStateOf(ListState<Contract>(empty = true)); private set
    var optionBillboards by mutableStateOf(listOf<Billboard>()); private set
    var optionCustomers by mutableStateOf(listOf<Customer>()); private set
    var optionSalespersons by mutableStateOf(listOf<Salesperson>()); private set
    var ctDetail by mutableStateOf<Contract?>(null); private set
    var ctPhotos by mutableStateOf(listOf<Photo>()); private set

    fun deleteBillboardPhoto(id: Int, billboardId: Int, onDone: (UiError?) -> Unit) = launch {
        val (_, e) = guard { removeBillboardPhoto(id) }
        onDone(e); loadBillboardDetail(billboardId)
    }

    fun loadAvailability(force: Boolean = false) {
        // Skips while a load is in flight; once loaded, reloads only when force is set or
        // shouldRefresh reports the "availability" cache as due.
        if (availability.loading || availability.loaded && !force && !shouldRefresh("availability", false)) return
        launch {
            // Remember the filters used for this query
            val params = JSONObject().put("from", avFrom).put("to", avTo).put("city", avCity).put("material", avMaterial).put("status", avStatus).put("min_w", avMinW).put("max_w", avMaxW)
            // Filters are written before the fetch starts, so the cached params reflect this query
            // even if the fetch fails.
            cacheWrite("av_params", params.toString())
            // Rows are keyed by bb_media joined with price, e.g. "A12|500", so one billboard at
            // two prices stays as two rows.
            loadWithCache("availability", { availability }, { availability = it }, ::availabilityFromJson, { it.toJson() }, { it.strv("bb_media") + "|" + it.strv("price") }) {
                availabilityFetch(avFrom, avTo, avCity, avMaterial, avStatus, avMinW, avMaxW)
            }
        }
    }
    fun loadContracts(force: Boolean = false) {
        if (contracts.loading || contracts.loaded && !force && !shouldRefresh("contracts", false)) return
        launch { loadWithCache("contracts", { contracts }, { contracts = it }, ::contractFromJson, { it.toJson() }, { it.strv("id") }) { contractsFetch(ctCode, ctStatus, ctFrom, ctTo) } }
    }
    /**
     * Returns early only when both billboard and customer options are present; an empty
     * salesperson list alone does not trigger a reload.
     */
    fun loadContractOptions() { if (optionBillboards.isNotEmpty() && optionCustomers.isNotEmpty()) return; launch {
        // Each request is guarded separately, so one failure leaves the other option lists to
        // load.
        val bb = guard { billboardOptions() }; val cu = guard { customerOptions() }; val sp = guard { salespersonOptions() }
        // A failed request leaves its previous list unchanged rather than clearing it.
        bb.first?.let { optionBillboards = it.optJSONArray("data").parseList(::billboardFromJson) }
        cu.first?.let { optionCustomers = it.optJSONArray("data").parseList(::customerFromJson) }
        sp.first?.let { optionSalespersons = it.optJSONArray("data").parseList(::salespersonFromJson) }
    } }
    /**
     * The id falls back to 0 when the response is missing or has no id; onDone always runs, with
     * the error or null.
     */
    fun saveContract(payload: Map<String, Any?>, onDone: (UiError?, Int) -> Unit) = launch { val (j, e) = guard { saveContractRequest(payload) }; onDone(e, j?.intv("id") ?: 0) }

}
