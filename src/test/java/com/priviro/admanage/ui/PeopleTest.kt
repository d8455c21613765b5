/*
 * Covers the Customers and Salespersons screens reached from the More tab, logged in as admin or
 * as a sales user added to the backend before login. Seeding runs after login and before
 * navigation, so each screen loads the seeded rows when it opens. The form helper works inside the
 * open dialog and accepts a label with or without the trailing asterisk that marks a required
 * field. Deletions go through a confirmation whose text names the row being deleted.
 */
package com.priviro.admanage.ui

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.priviro.admanage.*
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeopleTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The backend is the outer rule, so its server is up before MainActivity starts.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /** Logs in as [user] (password user + "123"), runs [seed], then opens the More tile [screen]. */
    private fun open(screen: Int, user: String = "admin", seed: () -> Unit = {}) {
        // Passwords follow the user name plus 123, so a user added for a test must be given that
        // password.
        compose.logIn(user, "${user}123")
        compose.waitForText(text(R.string.more))
        seed()
        compose.tab(R.string.more).performClick()
        compose.onNodeWithText(text(screen)).performClick()
    }

    private fun fill(vararg fields: Pair<Int, String>) = fields.forEach { (label, value) ->
        val field = compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog()) and
            (hasText(text(label)) or hasText(text(label) + " *")))
        // Clears first, so an edit replaces the stored value instead of appending to it.
        field.performTextClearance(); field.performTextInput(value)
    }

    /**
     * Requiring a click action skips nodes with the same text that cannot be clicked.
     */
    private fun click(id: Int) = compose.onNode(hasText(text(id)) and hasClickAction()).performClick()

    private fun deleteAfterConfirm(confirm: String) {
        click(R.string.delete)
        compose.waitForText(confirm)
        compose.onNode(hasText(text(R.string.delete)) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        // Waits for the empty-list text, so the deleted row must be the only one the current
        // filters show.
        compose.waitForText(text(R.string.no_data))
    }

    @Test
    fun adminAddsAndEditsCustomerButNotWithBlankName() {
        open(R.string.nav_customers)
        compose.waitForText(text(R.string.no_data))
        compose.onNodeWithContentDescription(text(R.string.add)).performClick()
        // Saving the empty form first is expected to be refused. The fill below still finds its
        // fields in the dialog that stays open.
        click(R.string.save)
        fill(R.string.common_code to "C-01", R.string.common_name to "Zambeef", R.string.common_contact to "Joe Banda",
            R.string.common_phone to "0977", R.string.common_email to "joe@zb.zm", R.string.cus_industry to "Food")
        click(R.string.save)
        // The row line shows the code, then the industry.
        compose.waitForText("C-01 · Food")
        listOf("Zambeef", "Joe Banda", "0977", "joe@zb.zm").forEach { assertTrue(it, compose.shows(it)) }
        // Exactly one edit action, because the list holds a single customer.
        compose.onAllNodesWithText(text(R.string.edit)).assertCountEquals(1)

        click(R.string.edit)
        compose.waitForText(text(R.string.cus_edit))
        fill(R.string.cus_industry to "Retail")
        click(R.string.save)
        compose.waitForText("C-01 · Retail")
        assertTrue(compose.shows("Zambeef") && compose.shows("Joe Banda"))
    }

    @Test
    fun customerSearchByNameAndIndustryShowsContractCountThenDeleteAsks() {
        open(R.string.nav_customers) {
            // The three customers are added in order, so on a fresh backend Zambeef is id 1 and
            // receives the only contract, on billboard 1.
            listOf("Zambeef" to "Food", "Shoprite" to "Retail", "Zamtel" to "Telecom").forEach { (n, i) ->
                compose.call { d -> saveCustomer(mapOf("id" to 0, "name" to n, "industry" to i)) { d() } }
            }
            compose.call { d -> saveBillboard(mapOf("id" to 0, "code" to "LSK-1")) { _, _ -> d() } }
            compose.call { d -> saveContract(mapOf("id" to 0, "billboard_id" to 1, "customer_id" to 1,
                "start_date" to "2025-01-01", "end_date" to "2025-06-30")) { _, _ -> d() } }
        }
        compose.waitForText("Shoprite")
        compose.typeInto(text(R.string.common_name), "zam")
        click(R.string.search)
        waitUntil { !compose.shows("Shoprite") }
        // The 1 is Zambeef's contract count.
        assertTrue(compose.shows("Zambeef") && compose.shows("Zamtel") && compose.shows("1"))
        // The name filter zam stays typed, so adding tele leaves only Zamtel.
        compose.typeInto(text(R.string.cus_industry), "tele")
        click(R.string.search)
        waitUntil { !compose.shows("Zambeef") }
        deleteAfterConfirm(text(R.string.cus_delete_confirm) + "\nZamtel")
    }

    @Test
    fun salesUserSeesCustomersWithoutAddEditOrDelete() {
        // Added before login. The stub rejects a user name that already exists and creates the
        // user enabled, with the given password and role.
        backend.stub.addUser("sam", "sam123", "sales")
        open(R.string.nav_customers, "sam") { compose.call { d -> saveCustomer(mapOf("id" to 0, "name" to "Zambeef")) { d() } } }
        compose.waitForText("Zambeef")
        // A sales user sees the seeded row but neither edit nor delete actions.
        assertFalse(compose.shows(text(R.string.edit)) || compose.shows(text(R.string.delete)))
        compose.onNodeWithContentDescription(text(R.string.add)).assertDoesNotExist()
    }

    @Test
    fun salespersonAddEditKeepsCommissionAndStatusThenSearchAndDelete() {
        open(R.string.nav_salespersons) { compose.call { d -> saveSalesperson(mapOf("id" to 0, "name" to "John Tembo")) { d() } } }
        compose.waitForText("John Tembo")
        compose.onNodeWithContentDescription(text(R.string.add)).performClick()
        fill(R.string.sp_staff_no to "S-7", R.string.common_name to "Mary Phiri", R.string.common_phone to "0966",
            R.string.common_email to "mary@x.zm", R.string.sp_commission to "150")
        // Opens the status field in the dialog, which shows enabled, so that disabled can be
        // picked next.
        compose.onNode(hasText(text(R.string.enabled)) and hasAnyAncestor(isDialog())).performClick()
        click(R.string.disabled)
        click(R.string.save)
        waitUntil { !compose.shows(text(R.string.saving)) }
        // A commission of 150 is expected to be refused, leaving the add dialog open.
        assertTrue(compose.shows(text(R.string.sp_add)))
        fill(R.string.sp_commission to "7.5")
        click(R.string.save)
        // The 7.5 entered is expected back with two decimals, as 7.50%.
        val line = "S-7 · ${text(R.string.sp_commission)} 7.50%"
        compose.waitForText(line)
        listOf("Mary Phiri", text(R.string.disabled), "0966", "mary@x.zm").forEach { assertTrue(it, compose.shows(it)) }

        compose.typeInto(text(R.string.common_name), "mary")
        click(R.string.search)
        waitUntil { !compose.shows("John Tembo") }
        click(R.string.edit)
        fill(R.string.common_phone to "0955")
        click(R.string.save)
        compose.waitForText("0955")
        // Editing only the phone must leave the commission line and the disabled status unchanged.
        assertTrue(compose.shows(line) && compose.shows(text(R.string.disabled)))
        deleteAfterConfirm(text(R.string.sp_delete_confirm) + "\nMary Phiri")
    }
}
