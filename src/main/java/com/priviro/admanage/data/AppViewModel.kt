/*
 * Holds the app's screen state as Compose observable properties and runs its network loads and
 * mutations in viewModelScope. Construction initialises Api and CacheStore, restores the cached
 * config and user, and checks the session in the background. Login and a confirmed session then
 * call loadConfig and preload. The requests shown pass through guard, which runs them on the IO
 * dispatcher, turns exceptions into UiError and ends the session on a 401. List screens share
 * loadWithCache, which paints cached JSON first, then fetches and caches the reply, while
 * shouldRefresh and lastLoadAt allow one unforced load per key every 20 seconds.
 */
package com.priviro.admanage.data

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * ViewModel：会话 / 语言·货币，以及各页状态与数据加载。
 */
class AppViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * KEY_CONFIG names the CacheStore entry that init reads and loadConfig writes, while KEY_LANG
     * is the SharedPreferences key that holds the chosen language tag.
     */
    companion object {
        const val KEY_CONFIG = "config"
        const val KEY_LANG = "lang"
    }

    // ───── 启动 / 会话 ─────
    var bootState by mutableStateOf(BootState.BOOTING); private set
    /**
     * Set from Api.cachedUser in init before the server has confirmed the session, and set back to
     * null by logout and handleUnauthorized.
     */
    var user by mutableStateOf<User?>(null); private set
    var loggingIn by mutableStateOf(false); private set
    /**
     * Set by login on blank input or a failed request, and cleared when a new attempt starts.
     */
    var loginError by mutableStateOf<UiError?>(null); private set
    /**
     * Read from SharedPreferences while the properties are initialised, before the init block
     * runs, so Api.applyLanguage in init gets the stored tag, or "en" when none is stored.
     */
    var lang by mutableStateOf(currentLang()); private set
    /**
     * These defaults stay in place until applyConfig finds non-blank currency_symbol and currency
     * values, and they are also its fallbacks for blank ones.
     */
    var currencySymbol by mutableStateOf("K"); private set
    var currencyCode by mutableStateOf("ZMW"); private set

    init {
        // Api and CacheStore are set up first because every later step in this block reads from
        // one of them.
        Api.init(app)
        CacheStore.init(app)
        Api.applyLanguage(lang)
        // 先用本地缓存的 config + 上次成功的会话
        CacheStore.read(KEY_CONFIG)?.let { applyConfig(it) }
        val cached = Api.cachedUser()
        if (cached == null) { bootState = BootState.LOGGED_OUT }
        else {
            user = cached
            // Binding the cache to the cached user's id lets the cache-first loads in preload read
            // that user's entries while the session check is still running.
            CacheStore.bindUser(cached.id)
            bootState = BootState.BOOTING
            // The UI keeps showing the cached user while boot is still BOOTING; checkSession runs
            // after construction (dispatched, since a fast reply would otherwise preload from
            // init, before the fields below exist) and moves it to LOGGED_IN or LOGGED_OUT.
            viewModelScope.launch(Dispatchers.Main) { checkSession(cached) }   // 后台校验会话
        }
    }

    /**
     * Holds the millisecond time of the last successful load for each key. A missing key counts as
     * 0, so the first unforced load of a page always passes shouldRefresh.
     */
    private val lastLoadAt = ConcurrentHashMap<String, Long>()  // 各页最近加载时间（按 key）

    // ───── 首页 ─────
    var dashLoading by mutableStateOf(false); private set
    var dashError by mutableStateOf<UiError?>(null); private set
    var dash by mutableStateOf<DashboardData?>(null); private set

    // ───── 广告牌 ─────
    var bbCode by mutableStateOf("")
    /**
     * The filter fields have public setters so screens can edit them directly. The list states
     * below are limited to internal set and are replaced through loadWithCache callbacks and
     * clearAll.
     */
    var bbCity by mutableStateOf("")
    var bbMaterial by mutableStateOf("")
    var bbStatus by mutableStateOf("")
    /**
     * Replaced only when a billboards response carries a non-empty materials array, so an empty
     * array keeps the earlier list.
     */
    var materials by mutableStateOf<List<String>>(emptyList()); private set
    var billboards by mutableStateOf(ListState<Billboard>()); internal set
    var bbDetail by mutableStateOf<Billboard?>(null); private set
    var bbPhotos by mutableStateOf<List<Photo>>(emptyList()); private set

    // ───── 可用性 ─────
    var avFrom by mutableStateOf(todayIso())
    /**
     * The default window runs from todayIso() to plusOneYearIso(), both taken once when the view
     * model is built. loadAvailability stores the current filters as av_params on every load.
     */
    var avTo by mutableStateOf(plusOneYearIso())
    var avCity by mutableStateOf("")
    var avMaterial by mutableStateOf("")
    var avStatus by mutableStateOf("")
    var avMinW by mutableStateOf("")
    var avMaxW by mutableStateOf("")
    var availability by mutableStateOf(ListState<AvailabilityItem>()); internal set

    // ───── 合同 ─────
    var ctCode by mutableStateOf("")
    var ctStatus by mutableStateOf("")
    var ctFrom by mutableStateOf("")
    var ctTo by mutableStateOf("")
    var contracts by mutableStateOf(ListState<Contract>()); internal set
    /**
     * Filled by loadContractOptions and emptied by clearAll.
     */
    var optionBillboards by mutableStateOf<List<Billboard>>(emptyList()); private set
    var optionCustomers by mutableStateOf<List<Customer>>(emptyList()); private set
    var optionSalespersons by mutableStateOf<List<Salesperson>>(emptyList()); private set
    var ctDetail by mutableStateOf<Contract?>(null); private set
    var ctPhotos by mutableStateOf<List<Photo>>(emptyList()); private set
    /**
     * Set to true around the PDF downloads and the email sends, and reset once the request
     * returns, whether it succeeded or failed.
     */
    var docBusy by mutableStateOf(false); private set

    // ───── 客户 / 销售 ─────
    var cusKeyword by mutableStateOf("")
    var cusIndustry by mutableStateOf("")
    var customers by mutableStateOf(ListState<Customer>()); internal set
    var spKeyword by mutableStateOf("")
    var salespersons by mutableStateOf(ListState<Salesperson>()); internal set

    // ───── 收款 ─────
    var payCustomer by mutableStateOf("")
    var payBillboard by mutableStateOf("")
    var payStatus by mutableStateOf("")
    var payRows by mutableStateOf(ListState<PaymentRow>()); internal set
    /**
     * A failed overview load leaves the previous value, and clearAll does not reset it.
     */
    var payOverview by mutableStateOf<PaymentOverview?>(null); private set
    var payItems by mutableStateOf(ListState<PaymentItem>()); private set
    /**
     * Set synchronously by loadPaymentItems before its request starts, so the screen can show the
     * code at once.
     */
    var payContractCode by mutableStateOf(""); private set

    // ───── 报表 ─────
    var repRange by mutableStateOf("this_month")
    /**
     * loadReports writes its arguments back into repDim and repRange before it loads.
     */
    var repDim by mutableStateOf("salesperson")
    var report by mutableStateOf<ReportData?>(null); private set
    var repLoading by mutableStateOf(false); private set
    var repError by mutableStateOf<UiError?>(null); private set

    // ───── 设置 / 用户 ─────
    var settings by mutableStateOf<Map<String, String>>(emptyMap()); private set
    /**
     * setLoading covers loadSettings, and setSaving covers both saveSettings and sendTestMail.
     */
    var setLoading by mutableStateOf(false); private set
    var setSaving by mutableStateOf(false); private set
    var users by mutableStateOf(ListState<AppUser>()); internal set
    /**
     * Filled from the salespersons array of the users response, and only when that array is not
     * empty.
     */
    var userSalesOptions by mutableStateOf<List<Salesperson>>(emptyList()); private set

    /** 后台校验缓存的会话；仅网络错误时保持登录，其他失败回到登录页 */
    private suspend fun checkSession(cached: User) {
        // A 401 here has already run handleUnauthorized inside guard by the time the last branch
        // sets LOGGED_OUT.
        val (s, err) = guard { com.priviro.admanage.data.checkSession() }
        if (s != null) {
            // The server's user replaces the cached one. A reply without a user object yields a
            // User built from an empty JSONObject.
            val u = User(s.optJSONObject("user") ?: JSONObject())
            user = u; Api.cacheUser(u); CacheStore.bindUser(u.id)
            bootState = BootState.LOGGED_IN
            // Config is fetched only once the session is confirmed. In the weak-network branch the
            // config that init restored from cache stays in use.
            loadConfig(); preload()
        } else if (err?.kind == UiError.Kind.NETWORK) {
            // 弱网：保持已登录，用户继续用缓存数据
            bootState = BootState.LOGGED_IN
            // Under weak network, loadWithCache shows cached lists and then records the NETWORK
            // error with fromCache true.
            preload()
        } else {
            bootState = BootState.LOGGED_OUT
        }
    }

    // ───── 语言 ─────
    fun setLanguage(tag: String) {
        // The tag is stored so that currentLang returns it on the next launch.
        // SharedPreferences.apply writes it asynchronously.
        lang = tag
        prefs().edit().putString(KEY_LANG, tag).apply()
        Api.applyLanguage(tag)
    }

    /**
     * The language is applied again for the new server before logout clears the session and all
     * page state.
     */
    fun setBaseUrl(url: String) { Api.setBaseUrl(url); Api.applyLanguage(lang); logout(true) }

    // ───── 认证 ─────
    fun login(username: String, password: String) {
        // No request is sent for a blank username or password. The error has kind SERVER and an
        // empty message.
        if (username.isBlank() || password.isBlank()) { loginError = UiError(UiError.Kind.SERVER, ""); return }
        viewModelScope.launch {
            // loggingIn stays true for the whole request and is reset after either branch.
            loggingIn = true; loginError = null
            val (s, err) = guard { Api.login(username, password) }
            if (s != null) {
                val u = User(s.optJSONObject("user") ?: JSONObject())
                user = u; Api.cacheUser(u); CacheStore.bindUser(u.id)
                bootState = BootState.LOGGED_IN
                // This is the same success path as in checkSession: cache the user, bind
                // CacheStore, then fetch config and preload.
                loadConfig(); preload()
            } else {
                loginError = err
            }
            loggingIn = false
        }
    }

    // Logout: first try to revoke the token on the server, then wipe locally
    // so the login screen shows up immediately.
    fun logout(silent: Boolean) {
        viewModelScope.launch {
            // Any failure to revoke on the server is ignored, so the local wipe below still runs.
            try { Api.logoutRemote() } catch (_: Throwable) {}
            Api.clearSession()
            // The jar is wiped with the session; the language cookie is the device's choice, not the session's.
            Api.applyLanguage(lang)
            // Clearing CacheStore keeps the next user from being shown this user's cached lists.
            CacheStore.clear()
            user = null
            bootState = BootState.LOGGED_OUT
            clearAll()
        }
    }

    // Network call wrapper: maps any exception to an `UiError` so the UI can show
    // a proper message. On a 401, forces the session to end.
    private suspend fun <T> guard(block: suspend () -> T): Pair<T?, UiError?> = try {
        // Only the block runs on IO. The pair is returned on the caller's dispatcher, which is
        // Main for viewModelScope.
        val v = withContext(Dispatchers.IO) { block() }
        v to null
    } catch (e: ApiException) {
        // handleUnauthorized writes Compose state, so it is run on Main.
        if (e.code == 401) withContext(Dispatchers.Main) { handleUnauthorized() }
        // Every ApiException becomes a SERVER error with its message. A 500 only reports the
        // error, while a 401 also logs the user out.
        null to UiError(UiError.Kind.SERVER, e.message.orEmpty())
    } catch (e: Exception) {
        // Any other exception, including the I/O errors of an unreachable server, is reported as
        // a network error.
        null to UiError(UiError.Kind.NETWORK, e.message.orEmpty())
    }

    /**
     * Unlike logout, it makes no remote revoke and does not clear CacheStore.
     */
    internal fun handleUnauthorized() {
        user = null
        bootState = BootState.LOGGED_OUT
        Api.clearSession()
        Api.applyLanguage(lang)
        clearAll()
    }

    /**
     * Nothing is caught here. Callers wrap their network work in guard, which returns errors as
     * values.
     */
    private fun launch(block: suspend () -> Unit) {
        viewModelScope.launch { block() }
    }

    // ---------------- One-shot actions ----------------

    fun action(block: suspend () -> JSONObject, onDone: (UiError?) -> Unit) {
        // The JSON result is discarded, so onDone receives null on success and the UiError
        // otherwise.
        viewModelScope.launch {
            val (_, e) = guard { block() }
            onDone(e)
        }
    }

    // ---------------- Lists ----------------

    private fun prefs(): SharedPreferences {
        val ctx: Context = getApplication()
        // All values kept in preferences live in the private "admanage" file.
        return ctx.getSharedPreferences("admanage", Context.MODE_PRIVATE)
    }
    /**
     * Falls back to "en" both when the key is missing and when the stored value is null.
     */
    private fun currentLang(): String = prefs().getString(KEY_LANG, "en") ?: "en"
    // `force=true` loads right away; otherwise we check how long it's been.
    private fun shouldRefresh(key: String, force: Boolean): Boolean {
        if (force) return true
        val lastTime = lastLoadAt[key] ?: 0L
        // For example, a key last loaded at 10,000 ms gives 15,000 at 25,000 ms, which is not
        // above 20,000, so no refresh happens. At 31,000 ms the gap is 21,000, so it refreshes.
        return System.currentTimeMillis() - lastTime > 20_000L
    }

    /**
     * Called only after a successful fetch, so a failed load is retried on the next unforced call.
     */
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
        // The cache is read only when nothing is shown yet. runCatching turns a decode failure
        // into null, so the fetch still runs.
        if (get().items.isEmpty()) {
            val cached = cacheRead(key)?.let { runCatching { decode(it) }.getOrNull() }
            if (!cached.isNullOrEmpty()) set(ListState(false, cached, null, true, true))
        }
        set(get().copy(loading = true, error = null))
        val (json, e) = guard { fetch() }
        if (json == null) {
            set(get().copy(loading = false, error = e, fromCache = get().items.isNotEmpty()))
            return null
        }
        // raw chooses the text that is cached, and the decode callback later reads that same text
        // back. The two must agree on one format.
        markLoaded(key)
        cacheWrite(key, raw(json))
        set(ListState(false, parse(json), null, true))
        return json
    }

    private fun applyConfig(s: String) {
        // runCatching swallows malformed JSON, so bad input keeps the previous currency values.
        runCatching {
            val o = JSONObject(s)
            currencySymbol = o.str("currency_symbol").ifBlank { "K" }
            currencyCode = o.str("currency").ifBlank { "ZMW" }
        }
    }

    // ---------------- Config ----------------

    fun loadConfig() {
        launch {
            // Only the result is destructured. A failed request changes nothing and keeps the
            // cached config.
            val (json) = guard { ConfigRequest()() }
            // The reply is written to the cache, so that init on the next launch can apply it
            // before any network call.
            if (json != null) cacheWrite(KEY_CONFIG, json.toString())
            if (json != null) applyConfig(json.toString())
        }
    }

    // ---------------- Formatting ----------------

    fun money(amount: Double): String = fmtMoney(amount, currencySymbol)

    // ---- Dashboard ----
    fun loadDashboard(force: Boolean = false) {
        // Returns at once while a load is running, so repeated calls do not start parallel
        // requests.
        if (dashLoading) return
        // With force false, data loaded 5 seconds ago returns here. After 20 seconds a reload
        // runs, and with no data yet it always runs.
        if (dash != null && !force && !shouldRefresh("dashboard", false)) return
        launch {
            dashLoading = true; dashError = null
            if (dash == null) {
                // A cached dashboard is painted only when none is shown. A cache entry that fails
                // to parse is ignored.
                cacheRead("dashboard")?.let { s -> runCatching { DashboardData(JSONObject(s)) }.getOrNull()?.let { dash = it } }
            }
            val (r, e) = guard { dashboardRequest() }
            if (r == null) {
                // On error the dashboard already shown, possibly the cached one, stays in place
                // next to dashError.
                dashError = e; dashLoading = false; return@launch
            }
            markLoaded("dashboard"); cacheWrite("dashboard", r.toString())
            dash = DashboardData(r); dashLoading = false
        }
    }

    // ---- Billboards (catalog) ----
    fun loadBillboards(force: Boolean = false) {
        if (billboards.loading) return
        if (billboards.loaded && !force && !shouldRefresh("billboards", false)) return
        // The helper objects take the places of loadWithCache's get, set, decode, parse, raw and
        // fetch parameters in that order. Materials are read only from a successful reply.
        launch { val r = loadWithCache("billboards", BillboardsGetter(this), BillboardsSetter(this), BillboardListParser, BillboardDataParser, BillboardDataJson, BillboardListRequest(this)); if (r != null) { val m = r.optJSONArray("materials").parseListToStrings(); if (m.isNotEmpty()) materials = m } }
    }

    /**
     * The id passed to onDone is 0 when the save failed or the reply has no id.
     */
    fun saveBillboard(payload: Map<String, Any?>, onDone: (UiError?, Int) -> Unit) = launch { val (r, e) = guard { com.priviro.admanage.data.saveBillboard(payload) }; onDone(e, r?.intv("id") ?: 0) }
    fun deleteBillboard(id: Int, onDone: (UiError?) -> Unit) = launch { val (_, e) = guard { com.priviro.admanage.data.deleteBillboard(id) }; onDone(e) }

    // ---- Billboard detail (+ photos) ----
    fun loadBillboardDetail(id: Int) = launch {
        val (r, _) = guard { com.priviro.admanage.data.loadBillboardDetail(id) }
        // Failures are ignored, and the detail and photos shown stay as they were.
        if (r != null) { bbDetail = Billboard(r.optJSONObject("data") ?: JSONObject()); bbPhotos = parseList(r.optJSONArray("photos"), PhotoParser) }
    }
    fun clearBillboardDetail() { bbDetail = null; bbPhotos = emptyList() }

    /** Copies the picked image, uploads it to the billboard, then refreshes the detail and the list. */
    fun uploadBillboardPhoto(billboardId: Int, uri: Uri, onDone: (UiError?) -> Unit) = launch {
        // If the copy fails the photo is never uploaded and nothing is refreshed.
        val (file, e) = guard { copyBillboardPhotoToCache(uri) }
        // If the copy fails, onDone gets its error and nothing is uploaded or refreshed.
        if (file == null) { onDone(e); return@launch }
        val (_, addError) = guard { com.priviro.admanage.data.uploadBillboardPhoto(billboardId, file) }
        // onDone runs first. The detail and the list are then reloaded even after a failed upload,
        // with force bypassing the 20-second throttle.
        onDone(addError); loadBillboardDetail(billboardId); loadBillboards(force = true)
    }

    fun deleteBillboardPhoto(id: Int, billboardId: Int, onDone: (UiError?) -> Unit) = launch {
        val (_, e) = guard { com.priviro.admanage.data.deleteBillboardPhoto(id) }
        // Only the detail is reloaded here; the billboard list is left as it is.
        onDone(e); loadBillboardDetail(billboardId)
    }

    fun loadAvailability(force: Boolean = false) {
        // && binds tighter than ||, so a running load always returns, and a loaded list returns
        // only when the load is not forced and no refresh is due.
        if (availability.loading || availability.loaded && !force && !shouldRefresh("availability", false)) return
        launch {
            // Remember the filters used for this query
            val params = JSONObject().put("from", avFrom).put("to", avTo).put("city", avCity).put("material", avMaterial).put("status", avStatus).put("min_w", avMinW).put("max_w", avMaxW)
            // The filters are written to the cache before each fetch, whether or not the fetch
            // succeeds.
            cacheWrite("av_params", params.toString())
            // The trailing lambda is the fetch argument. The earlier arguments take the get, set,
            // decode, parse and raw places.
            loadWithCache("availability", AvailabilityGetter(this), AvailabilitySetter(this), AvailabilityListParser, AvailabilityDataParser, AvailabilityDataText) {
                loadAvailabilityJson(this)
            }
        }
    }
    fun loadContracts(force: Boolean = false) {
        if (contracts.loading || contracts.loaded && !force && !shouldRefresh("contracts", false)) return
        // This uses the same throttled, cache-first pattern as the other lists.
        launch { loadWithCache("contracts", ContractsGetter(this), ContractsSetter(this), ContractCacheParser, ContractListParser, ContractDataJson) { contractListRequest() } }
    }
    /**
     * The early return checks that both billboard and customer options are present.
     */
    fun loadContractOptions() { if (optionBillboards.isNotEmpty() && optionCustomers.isNotEmpty()) return; launch {
        // The three requests run one after another, each with its own guard, so one failure does
        // not stop the others.
        val bb = guard { BillboardOptionsRequest()() }; val cu = guard { CustomerOptionsRequest()() }; val sp = guard { SalespersonOptionsRequest()() }
        // A failed request leaves that option list unchanged.
        bb.first?.let { optionBillboards = parseList(it.optJSONArray("data"), BillboardOptionParser) }
        cu.first?.let { optionCustomers = parseList(it.optJSONArray("data"), CustomerOptionParser) }
        sp.first?.let { optionSalespersons = parseList(it.optJSONArray("data"), SalespersonOptionParser) }
    } }
    /**
     * The id is 0 when the save failed or the reply has no id.
     */
    fun saveContract(payload: Map<String, Any?>, onDone: (UiError?, Int) -> Unit) = launch { val (j, e) = guard { com.priviro.admanage.data.saveContract(payload) }; onDone(e, j?.intv("id") ?: 0) }

    fun deleteContract(id: Int, onDone: (UiError?) -> Unit) {
        // Only onDone is called after the delete; the contract list is not reloaded here.
        launch { val (_, e) = guard { com.priviro.admanage.data.deleteContract(id) }; onDone(e); }
    }

    fun loadContractDetail(id: Int) {
        launch {
            val (r, e) = guard { ContractDetailRequest(id)() }
            if (r != null) {
                ctDetail = Contract(r.optJSONObject("data") ?: JSONObject())
                ctPhotos = parseList(r.optJSONArray("photos"), ContractPhotoParser)
            } else if (e != null) ctDetail = null
        }
    }

    fun clearContractDetail() { ctDetail = null; ctPhotos = emptyList() }

    /**
     * The upload runs only when the picked image could be copied. The detail reload happens even if
     * the upload failed, so the screen shows what the server holds.
     */
    fun uploadContractPhoto(contractId: Int, uri: Uri, onDone: (UiError?) -> Unit) {
        launch {
            // If the copy fails, the upload is skipped and only the copy error reaches onDone.
            val (path, e1) = guard { copyContractPhotoToCache(uri) }
            if (path == null) { onDone(e1); return@launch }
            val (_, e2) = guard { com.priviro.admanage.data.uploadContractPhoto(contractId, path) }
            onDone(e2); loadContractDetail(contractId)
        }
    }

    fun uploadArtwork(contractId: Int, uri: Uri, onDone: (UiError?) -> Unit) {
        launch {
            val (path, e1) = guard { copyArtworkToCache(uri) }
            if (path == null) { onDone(e1); return@launch }
            val (_, e2) = guard { com.priviro.admanage.data.uploadArtwork(contractId, path) }
            // Unlike a contract photo, artwork also forces a reload of the contracts list.
            onDone(e2); loadContractDetail(contractId); loadContracts(true)
        }
    }

    fun downloadContractPdf(contract: Contract, onDone: (UiError?, File?) -> Unit) {
        launch {
            // docBusy brackets only the guarded request and is reset before onDone runs.
            docBusy = true
            val (file, e) = guard { com.priviro.admanage.data.downloadContractPdf(contract) }
            docBusy = false
            onDone(e, file)
        }
    }

    fun sendContractEmail(contract: Contract, to: String, note: String, onDone: (UiError?, String?) -> Unit) {
        launch {
            docBusy = true
            val (r, e) = guard { postContractEmail(contract, to, note) }
            docBusy = false
            // onDone gets the reply's message text, or null when the send failed.
            onDone(e, r?.let { it.str("message") })
        }
    }

    fun downloadQuotationPdf(contract: Contract, onDone: (UiError?, File?) -> Unit) {
        launch {
            docBusy = true
            val (file, e) = guard { com.priviro.admanage.data.downloadQuotationPdf(contract) }
            docBusy = false
            onDone(e, file)
        }
    }

    // ============================================================
    // Contract documents
    // ============================================================
    fun sendQuotationEmail(contract: Contract, to: String, note: String, onDone: (UiError?, String?) -> Unit) {
        launch({
            docBusy = true
            val (json, e) = guard { postQuotationEmail(contract, to, note) }
            docBusy = false
            // Same shape as sendContractEmail, using the quotation endpoint.
            onDone(e, json?.str("message"))
        })
    }
    fun deleteContractPhoto(id: Int, contractId: Int, onDone: (UiError?) -> Unit) {
        launch({
            // second is guard's error, which is null on success.
            onDone(guard { com.priviro.admanage.data.deleteContractPhoto(id) }.second)
            // Reload the contract so the removed photo disappears from the detail view
            loadContractDetail(contractId)
        })
    }

    // ============================================================
    // Customers
    // ============================================================
    fun loadCustomers(force: Boolean = false) {
        // This is the same throttle and cache-first load used for the other lists.
        if (customers.loading || (customers.loaded && !force && !shouldRefresh("customers", false))) return
        launch({ loadWithCache("customers", CustomersGetter(this), CustomersSetter(this),
            CustomerListParser, CustomerDataParser, CustomerDataJson,
            { customerListRequest() }) })
    }
    fun saveCustomer(payload: Map<String, Any?>, onDone: (UiError?) -> Unit) {
        launch({ onDone(guard { com.priviro.admanage.data.saveCustomer(payload) }.second) })
    }
    fun deleteCustomer(id: Int, onDone: (UiError?) -> Unit) {
        launch({ onDone(guard { com.priviro.admanage.data.deleteCustomer(id) }.second) })
    }

    // ============================================================
    // Salespersons
    // ============================================================
    fun loadSalespersons(force: Boolean = false) {
        // This is the same throttle and cache-first load used for the other lists.
        if (salespersons.loading || (salespersons.loaded && !force && !shouldRefresh("salespersons", false))) return
        launch({ loadWithCache("salespersons", SalespersonsGetter(this), SalespersonsSetter(this),
            SalespersonsParser, SalespersonsDataParser, SalespersonsJsonText,
            { fetchSalespersons(this) }) })
    }
    fun saveSalesperson(payload: Map<String, Any?>, onDone: (UiError?) -> Unit) {
        launch({ onDone(guard { com.priviro.admanage.data.saveSalesperson(payload) }.second) })
    }
    fun deleteSalesperson(id: Int, onDone: (UiError?) -> Unit) {
        launch({ onDone(guard { com.priviro.admanage.data.deleteSalesperson(id) }.second) })
    }

    // ═══════════════════════ Payments ════════════════════════════

    // Cache-backed payments list load; skipped while loading, or when already loaded and no refresh is due.
    fun loadPayments(force: Boolean = false) {
        // The two returns stop a second concurrent load and an unforced load that is less than 20
        // seconds old.
        if (payRows.loading) return;  if (payRows.loaded && !force && !shouldRefresh("payments", false)) return
        launch {
            loadWithCache("payments", PaymentRowsGetter(this), PaymentRowsSetter(this), PaymentRowListParser, PaymentsListParser, PaymentsJsonText, { fetchPayments(this) } )
        }
    }

    // Payment overview; kept unchanged on error.
    fun loadPaymentOverview() { launch { val (json, _) = guard { paymentOverviewRequest() }
        // Only a successful reply replaces the overview.
        json?.let { payOverview = PaymentOverview(it) }
    } }

    // Payment items for one contract; the contract code is kept for the screen.
    fun loadPaymentItems(contractId : Int, contractCode: String) { payContractCode = contractCode; launch { payItems = payItems . copy(loading = true, error = null)
        val (json, err) = guard { paymentItemsRequest(contractId) }
        // Success builds a new loaded state from the data array. Failure keeps the earlier items
        // and sets the error.
        payItems = if (json != null ) ListState(items = parseList(json.optJSONArray("data"), PaymentItemParser),loaded = true ) else payItems.copy(loading = false , error = err)
    } }

    // Saves a payment, then reloads its items, the payments list and the overview.
    fun savePayment( payload : Map<String, Any?>, contractId : Int, contractCode: String, onDone: ( UiError?) -> Unit) { launch {
        val (_, err) = guard { com.priviro.admanage.data.savePayment(payload) }
        // onDone runs before the reloads. loadPayments(true) bypasses the throttle but still
        // returns if a payments load is already running.
        onDone(err);  loadPaymentItems (contractId, contractCode);  loadPayments(true) ;  loadPaymentOverview()
    } }

    // Deletes a payment, then reloads its items, the payments list and the overview.
    fun deletePayment(id : Int, contractId : Int, contractCode: String, onDone: ( UiError?) -> Unit) { launch {
        val (_, err) = guard { com.priviro.admanage.data.deletePayment(id) }
        // Same reload sequence as savePayment, so items, list and overview reflect the delete.
        onDone(err);  loadPaymentItems (contractId, contractCode);  loadPayments(true) ;  loadPaymentOverview()
    } }

    // ═══════════════════════ Reports ═════════════════════════════

    // Reports breakdown for dim/range. The cached copy is painted first when no report with a
    // period is shown yet; a fresh one then replaces it and is cached.
    fun loadReports(dim: String = repDim, range : String = repRange ) { repDim = dim;  repRange = range ;  launch {
        repLoading = true;  repError = null
        // The cache key holds both dim and range, e.g. dim "month" and range "year" give
        // "report_month_year", so each breakdown is cached on its own.
        val key : String = "report_${dim}_${range}"
        // The cached copy is used only when no report is shown or the one shown has no from value.
        // A bad entry is ignored by runCatching.
        if (report == null || report?.from.isNullOrEmpty()) cacheRead (key )?.let { runCatching { report = reportFrom(JSONObject(it)) }}    // cache-first paint
        val (d, e) = guard { fetchReports (dim, range) }
        // A failed fetch keeps the report shown and sets repError, while success replaces and
        // caches it.
        if (d == null ) repError = e else { cacheWrite (key, d.toString() ); report = reportFrom(d) }
        repLoading = false
    } }

    // Builds ReportData from a report response: its rows, the "sum" row and the "overall" totals.
    private fun reportFrom(o: JSONObject): ReportData {
        // A missing rows array, sum object or overall object is parsed from empty input, never
        // from null.
        val rows = parseList(o.optJSONArray("rows"), toReportRow)
        val sum = ReportRow(o.optJSONObject("sum") ?: JSONObject())
        val overall = o.optJSONObject("overall") ?: JSONObject()
        // The Triple holds the contract count, total and received amounts taken from overall.
        return ReportData(o.str("dim"), o.str("from"), o.str("to"), rows, sum,
            Triple(overall.intv("contracts"), overall.dbl("total"), overall.dbl("received")))
    }

    /** Show the cached settings first, then refresh them from the server. */
    fun loadSettings() {
        launch {
            setLoading = true
            val s = cacheRead("settings")
            // The cached settings are used only while none are loaded, so a reload does not
            // overwrite newer values with the cache.
            if (settings.isEmpty() && s != null) {
                runCatching { settings = settingsFrom(JSONObject(s)) }
            }
            // Fetch errors are ignored, and cached or earlier settings stay. setLoading is reset
            // either way.
            val (o, _) = guard { fetchSettings() }
            if (o != null) {
                settings = settingsFrom(o)
                cacheWrite("settings", o.toString())
            }
            setLoading = false
        }
    }

    private fun settingsFrom(o: JSONObject): Map<String, String> {
        val m = mutableMapOf<String, String>()
        // Every top-level key becomes an entry, with its value read through str.
        o.keys().forEach { k -> m[k] = o.str(k) }
        return m
    }

    fun saveSettings(payload: Map<String, String>, onDone: (UiError?) -> Unit) {
        launch {
            setSaving = true
            val (_, e) = guard { com.priviro.admanage.data.saveSettings(payload) }
            setSaving = false
            onDone(e)
            // Settings are reloaded after onDone whether or not the save succeeded.
            loadSettings()
        }
    }

    /**
     * Shares setSaving with saveSettings, so the settings screen shows one busy state for both.
     */
    fun sendTestMail(payload: Map<String, String>, onDone: (UiError?) -> Unit) {
        launch {
            setSaving = true
            val (_, e) = guard { postTestMail(payload) }
            setSaving = false
            onDone(e)
        }
    }

    fun loadUsers(force: Boolean = false) {
        if (users.loading) return
        // With force true, only a load that is already running stops a reload.
        if (users.loaded && !force && !shouldRefresh("users", false)) return
        launch {
            val jo = loadWithCache(
                "users", UsersGetter(this), UsersSetter(this),
                UsersParser, UsersDataParser, UsersJsonText,
                { fetchUsers() },
            )
            if (jo != null) {
                // The options come from the same users response, so they refresh only when the
                // users fetch succeeds.
                val opts = parseList(jo.optJSONArray("salespersons"), toSalesperson)
                if (opts.isNotEmpty()) userSalesOptions = opts
            }
        }
    }

    fun saveUser(payload: Map<String, Any>, onDone: (UiError?) -> Unit) {
        launch {
            val (_, e) = guard { com.priviro.admanage.data.saveUser(payload) }
            // The users list is not reloaded here; only the error is reported.
            onDone(e)
        }
    }

    fun deleteUser(id: Int, onDone: (UiError?) -> Unit) {
        launch {
            val (_, e) = guard { com.priviro.admanage.data.deleteUser(id) }
            onDone(e)
        }
    }

    /** Copy a picked image into the app cache so it can be uploaded as a file. */
    internal fun copyToCache(uri: Uri): Pair<File, String> {
        // This runs on whatever dispatcher calls it and does blocking file I/O.
        val ctx = getApplication<Application>()
        // When the resolver reports no type, the image is treated as JPEG.
        val mime = ctx.contentResolver.getType(uri) ?: "image/jpeg"
        // For example, "image/png" gives ".png", "image/webp" gives ".webp", and "image/heic"
        // falls through to ".jpg".
        val ext = when {
            mime.contains("png") -> ".png"; mime.contains("webp") -> ".webp"
            mime.contains("gif") -> ".gif"; else -> ".jpg"
        }
        val dir = File(ctx.cacheDir, "upload").apply { mkdirs() }
        // The current millisecond time makes the file name, such as up_1700000000000.jpg, in the
        // upload folder of the cache.
        val file = File(dir, "up_${System.currentTimeMillis()}$ext")
        // A null stream raises ApiException with code 0, which guard reports as a SERVER error
        // without logging out.
        ctx.contentResolver.openInputStream(uri)?.use { inp ->
            file.outputStream().use { out -> inp.copyTo(out) }
        } ?: throw ApiException(0, "Cannot read image")
        // Returns the copied file together with the MIME type found above, or the JPEG fallback.
        return file to mime
    }

    private fun clearAll() {
        // Filters, materials, payOverview, userSalesOptions and the currency values are not reset
        // here.
        dash = null; billboards = ListState(); availability = ListState(); contracts = ListState(); customers = ListState()
        salespersons = ListState(); payRows = ListState(); payItems = ListState()
        users = ListState(); report = null; settings = emptyMap()
        bbDetail = null; bbPhotos = emptyList(); ctDetail = null; ctPhotos = emptyList()
        optionBillboards = emptyList(); optionCustomers = emptyList(); optionSalespersons = emptyList()
    }

    private fun preload() {
        // Finance users start on payments, the overview and reports. Every other role, or a null
        // user, preloads the dashboard and billboards.
        if (user?.role == "finance") {
            loadPayments(force = true); loadPaymentOverview(); loadReports()
        } else {
            loadDashboard(force = true); loadBillboards(force = true)
        }
    }
}
