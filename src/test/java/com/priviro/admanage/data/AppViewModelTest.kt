/*
 * Robolectric tests drive AppViewModel against a stub server that startBackend starts fresh for
 * each test. Each test builds view models on the test Application and polls with waitUntil, which
 * idles the main looper until the replies arrive. Within one test, later view models see what
 * earlier ones left behind: the stub's sessions and the cached user and lists. That is how the
 * start-up session check and the offline cache get tested.
 */
package com.priviro.admanage.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.priviro.admanage.startBackend
import com.priviro.admanage.stub.BackendStub
import com.priviro.admanage.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppViewModelTest {
    private lateinit var stub: BackendStub

    @Before fun setUp() { stub = startBackend() }
    @After fun tearDown() { stub.stop() }

    /**
     * A new view model begins its own session check when it is built, which is why tests wait for
     * bootState to leave BOOTING.
     */
    private fun newVm() = AppViewModel(ApplicationProvider.getApplicationContext<Application>())

    /**
     * Returns only after LOGGED_IN and a settled preload, so later requests do not race with the
     * login's own loading.
     */
    private fun loggedInVm(): AppViewModel = newVm().apply {
        login("admin", "admin123")
        waitUntil("login") { bootState == BootState.LOGGED_IN }
        settle()
    }

    /** Lets the login's own preload finish: a forced reload meanwhile is dropped, a late 401 would end the next session. */
    private fun AppViewModel.settle() = waitUntil("preload") { !dashLoading && billboards.loaded && !billboards.loading }

    @Test
    fun loginChecksFieldsThenAsksTheServer() {
        val vm = newVm()
        assertEquals(BootState.LOGGED_OUT, vm.bootState)
        // A blank password fails at once without a request: the error is SERVER with an empty
        // message and loggingIn never turns on.
        vm.login("admin", " ")
        assertEquals(UiError(UiError.Kind.SERVER, ""), vm.loginError)
        assertFalse(vm.loggingIn)
        // A wrong password reaches the server, and its message becomes loginError.
        vm.login("admin", "nope")
        waitUntil("login error") { !vm.loggingIn && vm.loginError != null }
        assertEquals("Invalid username or password", vm.loginError?.msg)
        vm.login("admin", "admin123")
        waitUntil("login") { vm.bootState == BootState.LOGGED_IN }
        assertEquals("Ada Admin", vm.user?.fullName)
        assertEquals(null, vm.loginError)
    }

    @Test
    fun cachedUserIsCheckedAgainstTheServerAtStart() {
        val id = loggedInVm().user!!.id
        val again = newVm()
        // The second view model starts from the cached user and, with the server still accepting
        // the session, stays logged in as the same user.
        waitUntil("session check") { again.bootState != BootState.BOOTING }
        assertEquals(BootState.LOGGED_IN, again.bootState)
        assertEquals(id, again.user?.id)
        again.settle()

        // Once the server forgets every session, the start-up check is rejected and the cached
        // user is logged out.
        stub.endSessions()
        val rejected = newVm()
        waitUntil("session check") { rejected.bootState != BootState.BOOTING }
        assertEquals(BootState.LOGGED_OUT, rejected.bootState)

        // Logs in again so a user is cached, then stops the server. An unreachable server, unlike
        // a rejecting one, leaves the cached user LOGGED_IN.
        loggedInVm()
        stub.stop()
        val offline = newVm()
        waitUntil("session check") { offline.bootState != BootState.BOOTING }
        assertEquals(BootState.LOGGED_IN, offline.bootState)
    }

    @Test
    fun listComesBackFromCacheWhenServerIsGone() {
        val vm = loggedInVm()
        // Starts as a non-null error with the message "pending", so the wait can tell a finished
        // save (null or a real error) from one still running.
        var saved: UiError? = UiError(UiError.Kind.SERVER, "pending")
        vm.saveBillboard(mapOf("id" to 0, "code" to "LSK-001", "city" to "Lusaka", "status" to "available")) { e, _ -> saved = e }
        waitUntil("save") { saved?.msg != "pending" }
        // The forced reload after saving is what puts LSK-001 in the list that a later view model
        // reads back offline.
        vm.loadBillboards(force = true)
        waitUntil("list") { vm.billboards.items.any { it.code == "LSK-001" } && !vm.billboards.loading }
        stub.stop()
        val offline = newVm()
        // With the server gone, the list comes from the cache: fromCache is true and the error is
        // of kind NETWORK rather than an empty list.
        waitUntil("cached list") { offline.billboards.loaded && !offline.billboards.loading }
        assertEquals(listOf("LSK-001"), offline.billboards.items.map { it.code })
        assertTrue(offline.billboards.fromCache)
        assertEquals(UiError.Kind.NETWORK, offline.billboards.error?.kind)
    }

    @Test
    fun savedBillboardReloadsAndDeleteRemovesIt() {
        val vm = loggedInVm()
        var result: Pair<UiError?, Int>? = null
        // Sent with id 0; the callback reports the id of the new row, which the later checks look
        // up.
        vm.saveBillboard(mapOf("id" to 0, "code" to "NDL-7", "name" to "Broadway", "city" to "Ndola",
            "width_m" to 12.0, "height_m" to 4.0, "monthly_price_zmw" to 9500.0, "status" to "available")) { e, id -> result = e to id }
        waitUntil("save") { result != null }
        val id = result!!.second
        assertEquals(null, result!!.first)
        vm.loadBillboards(force = true)
        waitUntil("list") { vm.billboards.items.any { it.id == id } }
        val bb = vm.billboards.items.first { it.id == id }
        // The width 12.0 and height 4.0 come back as the size text "12×4", and monthly_price_zmw
        // becomes monthlyPrice.
        assertEquals("Broadway", bb.name); assertEquals("12×4", bb.sizeText); assertEquals(9500.0, bb.monthlyPrice, 0.0)

        var deleted: UiError? = UiError(UiError.Kind.SERVER, "pending")
        vm.deleteBillboard(id) { deleted = it }
        waitUntil("delete") { deleted?.msg != "pending" }
        assertEquals(null, deleted)
        // A forced reload is needed before the deleted id is absent from the list.
        vm.loadBillboards(force = true)
        waitUntil("reload") { vm.billboards.loaded && !vm.billboards.loading }
        assertTrue(vm.billboards.items.none { it.id == id })
    }
}
