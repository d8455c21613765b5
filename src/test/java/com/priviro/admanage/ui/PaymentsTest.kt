/*
 * Drives the Payments screen of MainActivity under Robolectric against the backend that
 * BackendRule starts. Billboards, customers, contracts and payment items are seeded through
 * compose.call before the test navigates there through the More tab. Every test goes through open,
 * which waits for the seeding's reloads to finish and then refreshes once, so the figures include
 * every seeded item. Checks match a value node that sits next to its label node, so expected
 * strings carry the screen's own formatting, such as K with thousands separators. Dialog helpers
 * aim at the topmost dialog, because edit forms open on top of the detail dialog.
 */
package com.priviro.admanage.ui

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.priviro.admanage.*
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PaymentsTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The backend is the outer rule, so its server is running before the compose rule launches the
     * activity and stays up until the activity is gone.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /** Logs in, gives Zambeef then Shoprite contract CT-1, CT-2 at [prices], adds the [items] and opens Payments. */
    private fun open(prices: List<Int>, vararg items: List<Any>) {
        compose.logIn()
        compose.waitForText(text(R.string.more))
        // Index i picks the i-th code and name, and the contract links billboard_id and
        // customer_id i + 1. This relies on a fresh backend numbering rows from 1 in insertion
        // order, and it limits prices to two entries.
        prices.forEachIndexed { i, price ->
            compose.call { d -> saveBillboard(mapOf("id" to 0, "code" to listOf("LSK-1", "NDL-2")[i], "city" to "Lusaka")) { _, _ -> d() } }
            compose.call { d -> saveCustomer(mapOf("id" to 0, "name" to listOf("Zambeef", "Shoprite")[i])) { d() } }
            compose.call { d -> saveContract(mapOf("id" to 0, "code" to "CT-${i + 1}", "billboard_id" to i + 1, "customer_id" to i + 1,
                "start_date" to "2025-01-01", "end_date" to "2025-12-31", "list_price_zmw" to price, "status" to "active")) { _, _ -> d() } }
        }
        // Each item list is destructured by position into contract id, due date, amount, paid
        // amount and status, so it needs at least five elements. The id is cast back to Int for
        // the contract argument.
        items.forEach { (c, due, amount, paid, status) -> compose.call { d -> savePayment(mapOf("id" to 0, "contract_id" to c, "due_date" to due,
            "amount_zmw" to amount, "paid_amount_zmw" to paid, "status" to status), c as Int, "") { d() } } }
        compose.tab(R.string.more).performClick()
        compose.onNodeWithText(text(R.string.nav_payments)).performClick()
        compose.waitForText("CT-1")
        // a reload asked for while another runs is dropped, so the user refreshes once the seeding's reloads are over
        waitUntil("reloads") { !compose.vm.payRows.loading }
        compose.onNodeWithContentDescription(text(R.string.refresh)).performClick()
        waitUntil("refresh") { !compose.vm.payRows.loading }
    }

    /**
     * CT-1 (list 1000) gets a past item of 400 with 100 paid and an unpaid 2099 item of 300. CT-2
     * (list 500) gets a fully paid past item of 500.
     */
    private fun openTwo() = open(listOf(1000, 500), listOf(1, "2020-01-01", 400, 100, "partial"),
        listOf(1, "2099-01-01", 300, 0, "unpaid"), listOf(2, "2020-01-01", 500, 500, "paid"))

    /** Waits until each value shows next to its label. */
    private fun waitFigures(vararg f: Pair<Int, String>) = waitUntil("figures ${f.toList()}") {
        // The unmerged tree keeps label and value texts as separate sibling nodes. A label given
        // twice with different values passes only if each value has such a label beside it.
        f.all { (label, value) -> compose.onAllNodes(hasText(value) and hasAnySibling(hasText(text(label))), true).fetchSemanticsNodes().isNotEmpty() }
    }

    /** The topmost dialog's node with [s]. */
    private fun inDialog(s: String) = compose.onAllNodes(hasText(s) and hasAnyAncestor(isDialog())).onLast()

    /**
     * Clears first, so a prefilled value is replaced rather than appended to.
     */
    private fun fill(label: Int, value: String) = inDialog(text(label)).run { performTextClearance(); performTextInput(value) }

    private fun pickToday(label: Int) {
        inDialog(text(label)).performClick()
        // Formats today the way the date picker labels its days in US English, and matches it as a
        // substring of a clickable node.
        val today = LocalDate.now().format(DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US))
        compose.onNode(hasText(today, substring = true) and hasClickAction()).performClick()
        compose.onNodeWithText(text(R.string.ok)).performClick()
    }

    private fun choose(current: String, option: String) {
        // Opens the field by the choice it currently shows, then picks the option by its text
        // anywhere on screen.
        inDialog(current).performClick()
        compose.onNodeWithText(option).performClick()
    }

    @Test
    fun overviewCardsSumReceivedBalanceOverdueAndUnpaid() {
        openTwo()
        // From openTwo: received is 100 + 500 = 600. Balance is list price minus received, (1000 −
        // 100) + (500 − 500) = 900. Only the 2020 partial item is both past due and not fully
        // paid, so overdue is 1, and the partial and unpaid items make unpaid 2.
        waitFigures(R.string.pay_total_received to "K 600", R.string.pay_receivable_balance to "K 900",
            R.string.pay_overdue to "1", R.string.pay_unpaid to "2")
    }

    @Test
    fun rowsShowTheirFiguresAndFiltersNarrowThem() {
        openTwo()
        // CT-1 shows list price 1,000, planned 400 + 300 = 700, received 100 and balance 1000 −
        // 100 = 900, which is not planned minus received. CT-2 shows received 500 and balance 0.
        waitFigures(R.string.common_amount to "K 1,000", R.string.pay_planned to "K 700", R.string.pay_received to "K 100",
            R.string.pay_balance to "K 900", R.string.pay_received to "K 500", R.string.pay_balance to "K 0")
        compose.waitForText("Zambeef · LSK-1 Lusaka")
        // hasText finds an editable field by its label while it is empty and by its typed text
        // afterwards, which is why the clears below look the field up by what was typed.
        fun field(s: String) = compose.onNode(hasSetTextAction() and hasText(s))
        fun search(shown: String, hidden: String) {
            compose.onNodeWithText(text(R.string.search)).performClick()
            waitUntil("only $shown") { compose.shows(shown) && !compose.shows(hidden) }
        }
        // Lower-case input is expected to match Zambeef, so this checks that the customer filter
        // ignores case.
        field(text(R.string.customer)).performTextInput("zam")
        search("CT-1", "CT-2")
        field("zam").performTextClearance()
        field(text(R.string.billboard)).performTextInput("ndl")
        search("CT-2", "CT-1")
        field("ndl").performTextClearance()
        compose.onNodeWithText(text(R.string.common_status)).performClick()
        // Only CT-1 has a partial item, so the status filter should leave CT-1 alone.
        compose.onNodeWithText(text(R.string.status_partial)).performClick()
        search("CT-1", "CT-2")
    }

    @Test
    fun detailAddsEditsAndDeletesItemsAndFiguresFollow() {
        // A single contract with no items, so the figures start from list price 1000 with nothing
        // received.
        open(listOf(1000))
        compose.onNodeWithText("CT-1").performClick()
        compose.waitForText(text(R.string.pay_details) + " · CT-1")
        compose.onNodeWithText(text(R.string.pay_add)).performClick()
        pickToday(R.string.pay_due_date)
        // A negative amount is expected to be refused, so the record form is still open after
        // saving.
        fill(R.string.pay_amount_due, "-700")
        compose.onNodeWithText(text(R.string.save)).performClick()
        waitUntil { !compose.shows(text(R.string.saving)) }
        compose.onNodeWithText(text(R.string.pay_record)).assertExists()
        fill(R.string.pay_amount_due, "700")
        fill(R.string.pay_amount_paid, "200")
        pickToday(R.string.pay_paid_date)
        // Switches the payment method from the choice shown first to the other one, which the
        // figures below then show.
        choose("现金", "银行转账")
        fill(R.string.pay_invoice, "INV-9")
        choose(text(R.string.status_unpaid), text(R.string.status_partial))
        compose.onNodeWithText(text(R.string.save)).performClick()
        compose.waitForText("INV-9")
        // Balance and receivable are 1000 − 200 = 800, while planned is the single due amount of
        // 700. The one item is partial, so unpaid is 1.
        waitFigures(R.string.pay_method to "银行转账",
            R.string.pay_amount_due to "K 700", R.string.pay_amount_paid to "K 200", R.string.pay_planned to "K 700",
            R.string.pay_received to "K 200", R.string.pay_balance to "K 800", R.string.pay_total_received to "K 200",
            R.string.pay_receivable_balance to "K 800", R.string.pay_unpaid to "1")
        // Today appears twice in ISO form, once as the due date and once as the paid date.
        compose.onAllNodesWithText(LocalDate.now().toString()).assertCountEquals(2)

        inDialog(text(R.string.edit)).performClick()
        fill(R.string.pay_amount_paid, "700")
        choose(text(R.string.status_partial), text(R.string.status_paid))
        compose.onNodeWithText(text(R.string.save)).performClick()
        // Paying 700 in full gives receivable 1000 − 700 = 300 and leaves no unpaid items.
        waitFigures(R.string.pay_received to "K 700", R.string.pay_receivable_balance to "K 300", R.string.pay_unpaid to "0")

        // The first delete opens the confirmation, and the second click hits its button, which
        // onLast picks from the topmost dialog.
        inDialog(text(R.string.delete)).performClick()
        compose.waitForText(text(R.string.pay_delete_confirm))
        inDialog(text(R.string.delete)).performClick()
        compose.waitForText(text(R.string.no_data))
        // With the item gone, the balance returns to the full list price and nothing is received.
        waitFigures(R.string.pay_balance to "K 1,000", R.string.pay_total_received to "K 0")
    }
}
