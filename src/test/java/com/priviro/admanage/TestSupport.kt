package com.priviro.admanage

import android.app.Application
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.priviro.admanage.data.Api
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.stub.BackendStub
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.rules.ActivityScenarioRule
import kotlinx.coroutines.runBlocking
import okhttp3.CookieJar
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Starts a fresh back-end stand-in with an admin account and points the app at it, logged out. */
fun startBackend(): BackendStub {
    val stub = BackendStub().start()
    // The name and password match logIn's defaults.
    stub.addUser("admin", "admin123", "admin", "Ada Admin")
    val app = ApplicationProvider.getApplicationContext<Application>()
    // init must run first; the reflection below then swaps its Application for this test's.
    Api.init(app)
    // Api and FileProvider keep the first Application's folders (one a process on a device); Robolectric
    // makes an Application, with its own folders, a test: re-point Api and drop FileProvider's paths.
    Api::class.java.getDeclaredField("app").apply { isAccessible = true }.set(null, app)
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    // The base url is set after init and the session is cleared, so each test starts logged out
    // against its own stub.
    Api.setBaseUrl(stub.baseUrl)
    Api.clearSession()
    // The view-model factory keeps the first Application it saw, and with it that test's cache files: forget it.
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    return stub
}

/** Saves a row through the stand-in's API in the app's current session (after a login); returns its id. */
fun save(api: String, vararg kv: Pair<String, Any>): Int =
    runBlocking { Api.post("api/$api.php", mapOf(*kv, "action" to "save")).getInt("id") }

/** Runs the main looper until [cond] holds (network replies arrive on other threads). */
fun waitUntil(what: String = "condition", timeoutMs: Long = 15_000, cond: () -> Boolean) {
    // Robolectric's main looper does not run by itself, so it is idled on each pass to deliver
    // posted results.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (cond()) return
        if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
        Thread.sleep(10)
    }
}

/** The stand-in around each test: started before MainActivity launches, stopped after. */
class BackendRule : ExternalResource() {
    /**
     * Set in before(); reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var stub: BackendStub
    override fun before() { stub = startBackend() }
    override fun after() { stub.stop() }
}

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** The language cookie the app's jar sends to its server. */
fun langCookie(): String? = (Api::class.java.getDeclaredField("jar").apply { isAccessible = true }.get(Api) as CookieJar)
    .loadForRequest(Api.getBaseUrl().toHttpUrl()).singleOrNull { it.name == "app_lang" }?.value

/**
 * Formats with args, e.g. a count of 0 for the free-billboard stat.
 */
fun text(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<Application>().getString(id, *args)

/** The view model MainActivity's screens share. */
val AppRule.vm: AppViewModel get() = ViewModelProvider(activity)[AppViewModel::class.java]

/** Runs [block] on the view model from the UI thread and waits until it calls back. */
fun AppRule.call(block: AppViewModel.(() -> Unit) -> Unit) {
    // done is set on the UI thread and read in waitUntil, which idles that looper from this
    // thread.
    var done = false
    runOnUiThread { vm.block { done = true } }
    com.priviro.admanage.waitUntil("call") { done } // the rule's own waitUntil gives up after a second
}

/**
 * With substring, the text may appear anywhere within a node.
 */
fun AppRule.waitForText(s: String, substring: Boolean = false, timeoutMs: Long = 15_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(s, substring).fetchSemanticsNodes().isNotEmpty() }

fun AppRule.typeInto(label: String, value: String) {
    // Clearing first makes the typing replace any existing text rather than append to it.
    onNode(hasSetTextAction() and hasText(label)).performTextClearance()
    onNode(hasSetTextAction() and hasText(label)).performTextInput(value)
}

/** Logs in through the login screen, as a user would, in the language the screen shows. */
fun AppRule.logIn(user: String = "admin", password: String = "admin123") {
    waitForText(activity.getString(R.string.login_submit))
    typeInto(activity.getString(R.string.login_username), user)
    typeInto(activity.getString(R.string.login_password), password)
    onNodeWithText(activity.getString(R.string.login_submit)).performClick()
}

/**
 * Returns at once without waiting, unlike waitForText.
 */
fun AppRule.shows(s: String, substring: Boolean = false) = onAllNodesWithText(s, substring).fetchSemanticsNodes().isNotEmpty()

/** The bottom bar's item for a screen title, in the language the screen shows. */
fun AppRule.tab(id: Int) = onNode(hasText(activity.getString(id)) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
