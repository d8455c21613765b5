package com.priviro.admanage.data

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import org.json.JSONObject

// ─── AppViewModel ──────────────────────────────────────────────
class AppViewModel ( application : Application ): AndroidViewModel(application) {
    companion object

    // Payments + Reports state, read by the screens.
    var payStatus  by mutableStateOf <  String  >("")
    var payRows  by mutableStateOf(  ListState <  PaymentRow  >() )
        internal set
    var payOverview by mutableStateOf<PaymentOverview?>(null)
        private set
    var payItems by mutableStateOf(  ListState <  PaymentItem  >() )
        private set
    var payContractCode by mutableStateOf<String?>(null)
        private set

    var repRange by mutableStateOf(  "all"  )
        set

    var repDim   by mutableStateOf( "month" )
        set
    var report  by mutableStateOf<ReportData?>(null)
        private set
    var repLoading by mutableStateOf(false )
        private set
    var repError  by mutableStateOf<UiError?>(null)
        private set

    var settings by mutableStateOf<Map<String, String>?>(null)
        private set
    var setLoading by mutableStateOf(false)
        private set

    // ═══════════════════════ Payments ════════════════════════════

    // Cache-backed payments list load; skipped while loading, or when already loaded and no refresh is due.
    fun loadPayments(force: Boolean = false) {
        if (payRows.loading) return;  if (payRows.loaded && !force && !shouldRefresh("payments", false)) return
        launch {
            loadWithCache("payments", { payRows }, { payRows = it }, { PaymentRow(it) }, { it.optJSONArray("data") }, { it.toString() }, { AppRepository.fetchPayments(payStatus) } )
        }
    }

    // Payment overview; kept unchanged on error.
    fun loadPaymentOverview() { launch { val (json, _) = guard { AppRepository.fetchPaymentOverview() }
        json?.let { payOverview = PaymentOverview(it) }
    } }

    // Payment items for one contract; the contract code is kept for the screen.
    fun loadPaymentItems(contractId : Int, contractCode: String) { payContractCode = contractCode; launch { payItems = payItems . copy(loading = true, error = null)
        val (json, err) = guard { AppRepository.fetchPaymentItems(contractId) }
        // On success the whole state is replaced, which clears loading and error; on failure the
        // previous items stay in place.
        payItems = if (json != null ) ListState(items = json.optJSONArray("data").parseList {PaymentItem(it) },loaded = true ) else payItems.copy(loading = false , error = err)
    } }

    // Saves a payment, then reloads its items, the payments list and the overview.
    fun savePayment( payload : Map<String, Any?>, contractId : Int, contractCode: String, onDone: ( UiError?) -> Unit) { launch {
        val (_, err) = guard { AppRepository.savePaymentRequest (payload) }
        // The callback runs before the reloads and gets the error, but the reloads run whether or
        // not the save failed; loadPayments is forced so the loaded list is fetched again.
        onDone(err);  loadPaymentItems (contractId, contractCode);  loadPayments(true) ;  loadPaymentOverview()
    } }

    // Deletes a payment, then reloads its items, the payments list and the overview.
    fun deletePayment(id : Int, contractId : Int, contractCode: String, onDone: ( UiError?) -> Unit) { launch {
        val (_, err) = guard { AppRepository.deletePaymentRequest (id) }
        onDone(err);  loadPaymentItems (contractId, contractCode);  loadPayments(true) ;  loadPaymentOverview()
    } }

    // ═══════════════════════ Reports ═════════════════════════════

    // Reports breakdown for dim/range. The cached copy is painted first when no report with a
    // period is shown yet; a fresh one then replaces it and is cached.
    fun loadReports(dim: String = repDim, range : String = repRange ) { repDim = dim;  repRange = range ;  launch {
        repLoading = true;  repError = null
        // The cache key holds both dim and range, e.g. dim "month" and range "all" give
        // "report_month_all", so each breakdown is cached on its own.
        val key : String = "report_${dim}_${range}"
        // The cache is painted only while no report with a non-empty period is shown, so a loaded
        // report is never replaced by an older cached copy; a cache entry that fails to parse is
        // ignored.
        if (report == null || report?.from.isNullOrEmpty()) cacheRead (key )?.let { runCatching { report = reportFrom(JSONObject(it)) }}    // cache-first paint
        val (d, e) = guard { AppRepository.fetchReport (dim, range) }
        // On failure the shown report is kept and only the error is set; on success the raw
        // response is cached under the same dim/range key before it is shown.
        if (d == null ) repError = e else { cacheWrite (key, d.toString() ); report = reportFrom(d) }
        repLoading = false
    } }

    // Builds ReportData from a report response: its rows, the "sum" row and the "overall" totals.
    private fun reportFrom(o: JSONObject): ReportData {
        val rows = o.optJSONArray("rows").parseList { ReportRow(it) }
        // Missing "sum" or "overall" objects become empty JSON objects, so the row and totals are
        // still built.
        val sum = ReportRow(o.optJSONObject("sum") ?: JSONObject())
        val overall = o.optJSONObject("overall") ?: JSONObject()
        return ReportData(o.str("dim"), o.str("from"), o.str("to"), rows, sum,
            Triple(overall.intv("contracts"), overall.dbl("total"), overall.dbl("received")))
    }
}
