/*
 * Runs Robolectric tests of the dashboard and reports against the stub backend. The data is saved
 * straight through Api and the save helper rather than the UI, and only then does the app log in.
 * A TestWatcher chained between the backend and compose rules prepares tests named offline… before
 * the activity starts. Dates are taken relative to today, so the month-based figures hold on any
 * run date.
 */
package com.priviro.admanage.ui

import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.priviro.admanage.BackendRule
import com.priviro.admanage.MainActivity
import com.priviro.admanage.R
import com.priviro.admanage.data.Api
import com.priviro.admanage.data.User
import com.priviro.admanage.logIn
import com.priviro.admanage.save
import com.priviro.admanage.shows
import com.priviro.admanage.tab
import com.priviro.admanage.text
import com.priviro.admanage.waitForText
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardReportsTest {
    private val backend = BackendRule()
    /** Tests named offline… start with a remembered admin and the server already gone. */
    private val offline = object : TestWatcher() {
        // Runs after the stub has started and before the activity launches. The app therefore
        // starts with a cached admin and no reachable server.
        override fun starting(d: Description) {
            if (d.methodName.startsWith("offline")) { Api.cacheUser(User(JSONObject("""{"id":1,"role":"admin"}"""))); backend.stub.stop() }
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(offline).around(compose)

    private val today = LocalDate.now()
    /**
     * Every month-based expectation is counted from the first day of the current month.
     */
    private val first = today.withDayOfMonth(1)

    /** Currency ZK; billboards X, Y, Z (maintenance); contracts A (this month, Sam), B (last month, Tia), C (this month, Tia); logs in. */
    private fun seedAndLogIn(): Int {
        // Api calls suspend, hence runBlocking. Setting the currency symbol to "ZK" makes amounts
        // render as "ZK …" in place of the default "K".
        runBlocking { Api.login("admin", "admin123"); Api.post("api/setting_api.php", mapOf("action" to "save", "currency_symbol" to "ZK")) }
        val (x, y) = listOf("X-1", "Y-2").map { save("billboard_api", "code" to it) }
        save("billboard_api", "code" to "Z-3", "status" to "maintenance")
        val cu = save("customer_api", "name" to "Zed Foods")
        val (sam, tia) = listOf("Sam", "Tia").map { save("salesperson_api", "name" to it) }
        // save returns the new id. The end date is the start plus days; for example, CT-A runs
        // from today to ten days on.
        fun contract(code: String, bb: Int, sp: Int, status: String, start: LocalDate, days: Long, vararg money: Pair<String, Any>) =
            save("contract_api", "code" to code, "billboard_id" to bb, "customer_id" to cu, "salesperson_id" to sp, "status" to status,
                "start_date" to start.toString(), "end_date" to start.plusDays(days).toString(), *money)
        // The contract totals are as follows. A is 1000 plus 16% tax, which is 1160. B starts last
        // month at 400. C is 2000 less 10% discount, which is 1800. The payment below records 500
        // paid on A.
        val a = contract("CT-A", x, sam, "active", today, 10, "list_price_zmw" to 1000, "tax_rate" to 16)
        contract("CT-B", y, tia, "active", first.minusMonths(1), 20, "list_price_zmw" to 400)
        contract("CT-C", y, tia, "pending", today, 100, "list_price_zmw" to 2000, "discount" to 10)
        save("payment_api", "contract_id" to a, "amount_zmw" to 1160, "paid_amount_zmw" to 500)
        compose.logIn()
        return a
    }

    @Test
    fun dashboardShowsTheServersFiguresAndListsAndRefreshReloads() {
        val a = seedAndLogIn()
        // The free-billboard tile must read 1.
        compose.waitForText(text(R.string.stat_billboards_free, 1))
        compose.waitForText("ZK 500") // the configured symbol comes with the config, which may land after the dashboard
        // total 3, 2 started this month, 1 active ending within the reminder days
        listOf("3", "2", "1", "ZK 500", "CT-A", "CT-B", "CT-C", "Zed Foods · Y-2").forEach { assertTrue(it, compose.shows(it)) }
        assertFalse(compose.shows(text(R.string.dash_no_expiring)))
        // A second payment record of 250 on A. After refresh the paid figure should read 500 + 250
        // = 750.
        save("payment_api", "contract_id" to a, "paid_amount_zmw" to 250)
        compose.onNode(hasContentDescription(text(R.string.refresh))).performClick()
        compose.waitForText("ZK 750")
    }

    @Test
    fun offlineWithNothingLoadedTheDashboardShowsTheErrorWithRetry() {
        // Nothing is seeded and the server is stopped, so the first dashboard load fails and shows
        // the error with Retry.
        compose.waitForText(text(R.string.network_error))
        assertTrue(compose.shows(text(R.string.retry)))
    }

    @Test
    fun reportsTableTilesAndRangeChips() {
        seedAndLogIn()
        compose.waitForText(text(R.string.more))
        compose.tab(R.string.more).performClick()
        compose.onNodeWithText(text(R.string.nav_reports)).performClick()
        // this month by salesperson: Tia (C) then Sam (A), then the grand total
        compose.waitForText("$first ~", substring = true)
        // This month covers C at 1800 and A at 1160, for 2960. Paid is 500, so 2460 is
        // outstanding. Tax is 160, all of it A's 16% on 1000. B falls in last month and is
        // excluded.
        listOf("Tia", "Sam", text(R.string.rep_grand_total), "ZK 1,800", "ZK 1,160", "ZK 2,960", "ZK 500", "ZK 2,460", "ZK 160")
            .forEach { assertTrue(it, compose.shows(it)) }
        // end is the last day of the current month.
        val end = first.plusMonths(1).minusDays(1)
        // Each chip must show its date range. Last month runs from its first to the day before
        // this month's first. Six months starts five months back. Year runs from January 1 to
        // December 31. This month is clicked last, to check the switch back.
        for ((chip, range) in listOf(R.string.rep_last_month to "${first.minusMonths(1)} ~ ${first.minusDays(1)}",
            R.string.rep_six_months to "${first.minusMonths(5)} ~ $end", R.string.rep_year to "${today.withDayOfYear(1)} ~ ${today.year}-12-31",
            R.string.rep_this_month to "$first ~ $end")) {
            compose.onNodeWithText(text(chip)).performClick()
            compose.waitForText(range)
        }
    }
}
