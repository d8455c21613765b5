/*
 * Runs Robolectric tests of the More screen and the app-wide behaviour reached from it. They cover
 * the role-dependent tiles, the language switch and where it is stored, switching server address,
 * the in-app update flow and its timed self-check, and offline and expired-session handling.
 * openMore logs in and opens the More tab, and tap scrolls before clicking. dialogAfter resets
 * Robolectric's record of alert dialogs before an action, so only a dialog raised by that action
 * is returned.
 */
package com.priviro.admanage.ui

import android.app.AlertDialog
import android.app.Application
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.provider.Settings
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.priviro.admanage.*
import com.priviro.admanage.data.Api
import com.priviro.admanage.stub.BackendStub
import com.priviro.admanage.stub.UpdateOffer
import com.priviro.admanage.update.FileOpener
import java.io.File
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MoreTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /**
     * Read fresh on each use, in place of holding a reference.
     */
    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    private fun openMore(user: String = "admin", password: String = "admin123") {
        compose.logIn(user, password)
        compose.waitForText(text(R.string.more))
        compose.tab(R.string.more).performClick()
    }

    /**
     * Scrolls first, because a More entry can be below the visible area.
     */
    private fun tap(s: String) = compose.onNode(hasText(s) and hasClickAction()).performScrollTo().performClick()

    @Test
    fun moreShowsUserAndRoleTilesEachOpeningItsScreen() {
        openMore()
        assertTrue(compose.shows("Ada Admin") && compose.shows("admin · " + text(R.string.role_admin)))
        listOf(R.string.cus_title, R.string.sp_title, R.string.pay_title, R.string.rep_title, R.string.set_title, R.string.usr_title).forEach {
            tap(text(it))
            compose.waitForText(text(it))
            // While a sub-screen is open, More's logout is not shown, so the tile really navigated
            // away.
            assertFalse(compose.shows(text(R.string.logout)))
            compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() } // back returns to More
        }
        compose.waitForText(text(R.string.logout))
        backend.stub.addUser("sam", "pw", "sales")
        compose.runOnUiThread { compose.vm.logout(true) }
        openMore("sam", "pw")
        // A sales user sees the customers entry but not settings.
        assertTrue(compose.shows("sam · " + text(R.string.role_sales)) && compose.shows(text(R.string.nav_customers)))
        assertFalse(compose.shows(text(R.string.nav_settings)))
    }

    @Test
    fun languageOnLoginOrMoreSwitchesAtOnceIsSavedSentAndKept() {
        compose.waitForText(text(R.string.login_submit))
        tap(text(R.string.lang_zh))
        listOf("登录", "用户名", "密码").forEach { compose.waitForText(it) }
        // The choice is stored under "lang" in the "admanage" preferences and is also sent to the
        // server as a cookie.
        assertEquals("zh", app.getSharedPreferences("admanage", 0).getString("lang", null))
        assertEquals("zh", langCookie())
        tap(text(R.string.lang_en))
        compose.waitForText(text(R.string.login_submit))
        // Switching back to English and then to zh again makes the login below happen in zh.
        tap(text(R.string.lang_zh))

        compose.logIn()
        compose.waitForText("更多")
        // A newly launched activity also resolves strings in the saved language.
        ActivityScenario.launch(MainActivity::class.java).use { s -> s.onActivity { assertEquals("更多", it.getString(R.string.more)) } }
        compose.tab(R.string.more).performClick()
        tap(text(R.string.lang_en))
        compose.waitForText(text(R.string.more))
    }

    @Test
    fun serverAddressFromMoreOrLoginPointsTheAppThere() {
        // A second stub with its own admin user. The finally block stops it even when an assertion
        // fails.
        val other = BackendStub().start().apply { addUser("olga", "pw", "admin", "Olga Other") }
        try {
            openMore()
            tap(text(R.string.edit))
            // After the address is saved, logging in with the other server's user works and shows
            // its display name. The login screen's own address field then points the app back.
            compose.typeInto(text(R.string.server_url_hint), other.baseUrl)
            tap(text(R.string.save))
            openMore("olga", "pw")
            assertTrue(compose.shows("Olga Other"))
            compose.runOnUiThread { compose.vm.logout(true) }
            compose.waitForText(text(R.string.login_submit))
            compose.typeInto(text(R.string.server_url), backend.stub.baseUrl)
            openMore()
        } finally { other.stop() }
    }

    private fun dialogAfter(action: () -> Unit): AlertDialog {
        // Clears the last recorded dialog, so an older one cannot satisfy the wait.
        ShadowAlertDialog.reset()
        action()
        waitUntil { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    @Test
    fun updateCheckOffersNewerOrSaysUpToDateAndRunsItselfSixHoursApart() {
        // The stub offers a newer version with its APK path, release notes and size. The offer
        // dialog must show the version and the notes.
        backend.stub.update = UpdateOffer("1.1.0", 12, "uploads/app.apk", "Faster lists", "8 MB")
        openMore()
        val offer = dialogAfter { tap(text(R.string.check_update)) }
        assertTrue(Regex("1.1.0.*Faster lists", RegexOption.DOT_MATCHES_ALL) in shadowOf(offer).message)
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Accepting while the app may not install packages opens the unknown-sources settings
        // screen.
        waitUntil { shadowOf(app).nextStartedActivity?.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES }
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        dialogAfter { tap(text(R.string.check_update)) }.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val dm = shadowOf(app.getSystemService(DownloadManager::class.java))
        waitUntil { dm.requestCount == 1 }
        // Once installs are allowed, accepting enqueues exactly one download from the stub's base
        // URL plus the APK path.
        assertEquals(backend.stub.baseUrl + "uploads/app.apk", shadowOf(dm.getRequest(0)).uri.toString())
        // the download service is another app: its completion reaches only an exported receiver, which installs
        val done = shadowOf(app).registeredReceivers.single { it.intentFilter.hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE) }
        assertEquals(0, done.flags and Context.RECEIVER_NOT_EXPORTED)
        // Simulates the finished download: the APK file is written where the app expects it, and
        // completion is broadcast with id 0. The app must then start an activity with the APK MIME
        // type.
        File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "creative-media-1.1.0.apk").writeText("PK")
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        waitUntil { shadowOf(app).peekNextStartedActivity()?.type == FileOpener.MIME_APK }

        fun resumeAfterHours(h: Long) {
            // Backdates the last check by h hours at 3,600,000 ms each. Moving from STARTED back
            // to RESUMED then triggers the check that runs on resume.
            app.getSharedPreferences("admanage_update", 0).edit().putLong("last_check", System.currentTimeMillis() - h * 3_600_000).commit()
            compose.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        }
        ShadowAlertDialog.reset()
        resumeAfterHours(5)
        Thread.sleep(1_500); waitUntil { true }
        // Five hours after a check, no offer may appear even after the pause. Seven hours after a
        // check, one must appear.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog())
        dialogAfter { resumeAfterHours(7) }
        // a new process: Api not initialised yet and no check made; the start offers the update by itself
        Api::class.java.getDeclaredField("app").apply { isAccessible = true }.set(null, null)
        // With no record of an earlier check, recreating the activity must offer the update by
        // itself.
        app.getSharedPreferences("admanage_update", 0).edit().clear().commit()
        dialogAfter { compose.activityRule.scenario.recreate() }

        backend.stub.update = null
        tap(text(R.string.check_update))
        // With no update offered, a manual check reports up to date in a toast.
        waitUntil { ShadowToast.getTextOfLatestToast() == text(R.string.up_to_date) }
    }

    @Test
    fun loadedListStaysOfflineAndAnEndedSessionReturnsToLogin() {
        compose.logIn()
        waitUntil { compose.vm.billboards.loaded && !compose.vm.billboards.loading } // a reload asked for meanwhile would be dropped
        var saved = false
        // Saves on the UI thread, then waits for the callback to report no error.
        compose.runOnUiThread { compose.vm.saveBillboard(mapOf("code" to "LSK-001", "city" to "Lusaka")) { e, _ -> saved = e == null } }
        waitUntil { saved }
        compose.tab(R.string.nav_billboards).performClick()
        val refresh = compose.onNode(hasContentDescription(text(R.string.refresh)))
        refresh.performClick()
        compose.waitForText("LSK-001")
        backend.stub.stop()
        refresh.performClick()
        // With the server stopped, a refresh keeps the loaded rows and shows the offline-cache
        // notice.
        compose.waitForText(text(R.string.offline_cache))
        assertTrue(compose.shows("LSK-001"))

        // The restarted stub's base URL is given to Api before the session test.
        Api.setBaseUrl(backend.stub.start().baseUrl)
        // With every server session ended, the next refresh sends the app back to the login
        // screen.
        backend.stub.endSessions()
        refresh.performClick()
        compose.waitForText(text(R.string.login_submit))
        assertEquals("en", langCookie()) // the language cookie outlives the session
    }
}
