package com.priviro.admanage.data

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * ViewModel：会话 / 语言·货币，以及各页状态与数据加载。
 */
class AppViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        const val KEY_CONFIG = "config"
        const val KEY_LANG = "lang"
    }

    // ───── 启动 / 会话 ─────
    var bootState by mutableStateOf(BootState.BOOTING); private set
    var user by mutableStateOf<User?>(null); private set
    var loggingIn by mutableStateOf(false); private set
    var loginError by mutableStateOf<UiError?>(null); private set
    var lang by mutableStateOf(currentLang()); private set
    var currencySymbol by mutableStateOf("K"); private set
    var currencyCode by mutableStateOf("ZMW"); private set

    init {
        Api.init(app)
        CacheStore.init(app)
        Api.applyLanguage(lang)
        // 先用本地缓存的 config + 上次成功的会话
        CacheStore.read(KEY_CONFIG)?.let { applyConfig(it) }
        val cached = Api.cachedUser()
        if (cached == null) { bootState = BootState.LOGGED_OUT }
        else {
            user = cached
            CacheStore.bindUser(cached.id)
            bootState = BootState.BOOTING
            // The UI keeps showing the cached user while boot is still BOOTING; checkSession runs
            // after construction and moves it to LOGGED_IN or LOGGED_OUT.
            viewModelScope.launch { checkSession(cached) }   // 后台校验会话
        }
    }

    /**
     * This field is declared after init, so it is only initialized once init has finished; a call
     * that reads it synchronously from init would see null.
     */
    private val lastLoadAt = ConcurrentHashMap<String, Long>()  // 各页最近加载时间（按 key）

    // ───── 首页 ─────
    var dashLoading by mutableStateOf(false); private set
    var dashError by mutableStateOf<UiError?>(null); private set
    var dash by mutableStateOf<JSONObject?>(null); private set

    // ───── 广告牌 ─────
    var bbCode by mutableStateOf("")
    var bbCity by mutableStateOf("")
    var bbMaterial by mutableStateOf("")
    var bbStatus by mutableStateOf("")
    var materials by mutableStateOf<List<JSONObject>>(emptyList()); private set
    var billboards by mutableStateOf(ListState<JSONObject>()); private set
    var bbDetail by mutableStateOf<JSONObject?>(null); private set
    var bbPhotos by mutableStateOf<List<JSONObject>>(emptyList()); private set

    // ───── 可用性 ─────
    var avFrom by mutableStateOf(todayIso())
    var avTo by mutableStateOf(plusOneYearIso())
    var avCity by mutableStateOf("")
    var avMaterial by mutableStateOf("")
    var avStatus by mutableStateOf("")
    var avMinW by mutableStateOf("")
    var avMaxW by mutableStateOf("")
    var availability by mutableStateOf(ListState<JSONObject>()); private set

    // ───── 合同 ─────
    var ctCode by mutableStateOf("")
    var ctStatus by mutableStateOf("")
    var ctFrom by mutableStateOf("")
    var ctTo by mutableStateOf("")
    var contracts by mutableStateOf(ListState<JSONObject>()); private set
    var optionBillboards by mutableStateOf<List<JSONObject>>(emptyList()); private set
    var optionCustomers by mutableStateOf<List<JSONObject>>(emptyList()); private set
    var optionSalespersons by mutableStateOf<List<JSONObject>>(emptyList()); private set
    var ctDetail by mutableStateOf<JSONObject?>(null); private set
    var ctPhotos by mutableStateOf<List<JSONObject>>(emptyList()); private set
    var docBusy by mutableStateOf(false); private set

    // ───── 客户 / 销售 ─────
    var cusKeyword by mutableStateOf("")
    var cusIndustry by mutableStateOf("")
    var customers by mutableStateOf(ListState<JSONObject>()); private set
    var spKeyword by mutableStateOf("")
    var salespersons by mutableStateOf(ListState<JSONObject>()); private set

    // ───── 收款 ─────
    var payCustomer by mutableStateOf("")
    var payBillboard by mutableStateOf("")
    var payStatus by mutableStateOf("")
    var payRows by mutableStateOf(ListState<JSONObject>()); private set
    var payOverview by mutableStateOf<JSONObject?>(null); private set
    var payItems by mutableStateOf(ListState<JSONObject>()); private set
    var payContractCode by mutableStateOf("")

    // ───── 报表 ─────
    var repRange by mutableStateOf("this_month")
    var repDim by mutableStateOf("salesperson")
    var report by mutableStateOf<JSONObject?>(null); private set
    var repLoading by mutableStateOf(false); private set
    var repError by mutableStateOf<UiError?>(null); private set

    // ───── 设置 / 用户 ─────
    var settings by mutableStateOf<Map<String, String>>(emptyMap()); private set
    var setLoading by mutableStateOf(false); private set
    var setSaving by mutableStateOf(false); private set
    var users by mutableStateOf(ListState<JSONObject>()); private set
    var userSalesOptions by mutableStateOf<List<JSONObject>>(emptyList()); private set

    /** 后台校验缓存的会话；仅网络错误时保持登录，其他失败回到登录页 */
    private suspend fun checkSession(cached: User) {
        // guard returns a pair where exactly one side is expected to be set; a null session with a
        // non-network error is treated as an invalid session.
        val (s, err) = guard { Api.session() }
        if (s != null) {
            // A response missing "user" still builds a User from an empty object instead of
            // failing, so the session is accepted.
            val u = User(s.optJSONObject("user") ?: JSONObject())
            // Caching the user and rebinding CacheStore to its id must happen before preload, so
            // preloaded data is stored under the confirmed user.
            user = u; Api.cacheUser(u); CacheStore.bindUser(u.id)
            bootState = BootState.LOGGED_IN
            loadConfig(); preload()
        } else if (err?.kind == UiError.Kind.NETWORK) {
            // 弱网：保持已登录，用户继续用缓存数据
            bootState = BootState.LOGGED_IN
            // Config is not reloaded here; the copy read from CacheStore at startup stays in
            // effect.
            preload()
        } else {
            bootState = BootState.LOGGED_OUT
        }
    }

    // ───── 语言 ─────
    fun setLanguage(tag: String) {
        lang = tag
        // Persisted so currentLang() restores it at the next launch; apply() writes
        // asynchronously.
        prefs().edit().putString(KEY_LANG, tag).apply()
        Api.applyLanguage(tag)
    }

    /**
     * Switching server invalidates the current session, so it logs out; the language is re-applied
     * because the new base URL needs the header again.
     */
    fun setBaseUrl(url: String) { Api.setBaseUrl(url); Api.applyLanguage(lang); logout(true) }

    // ───── 认证 ─────
    fun login(username: String, password: String) {
        // A blank field fails locally without a network call, reported as a SERVER error with an
        // empty message.
        if (username.isBlank() || password.isBlank()) { loginError = UiError(UiError.Kind.SERVER, ""); return }
        viewModelScope.launch {
            // Clearing loginError here drops an earlier error as soon as a new attempt starts.
            loggingIn = true; loginError = null
            val (s, err) = guard { Api.login(username, password) }
            if (s != null) {
                val u = User(s.optJSONObject("user") ?: JSONObject())
                user = u; Api.cacheUser(u); CacheStore.bindUser(u.id)
                bootState = BootState.LOGGED_IN
                loadConfig(); preload()
            } else {
                loginError = err
            }
            // Reset on both success and failure; an exception not absorbed by guard would skip
            // this and leave loggingIn true.
            loggingIn = false
        }
    }

}
