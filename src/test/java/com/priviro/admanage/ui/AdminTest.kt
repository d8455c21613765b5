/*
 * Robolectric UI tests drive the settings and users screens of MainActivity. The outer BackendRule
 * starts the stub server before the compose rule launches the activity. open logs in through the
 * login screen, switches to the More tab and taps a screen's entry. tap, pick and saveEditor then
 * act the way a user would, and the tests check what the screen shows and what the stub recorded.
 * Some steps call the view model directly on the UI thread, to reload settings, add a salesperson
 * or log out.
 */
package com.priviro.admanage.ui

import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.priviro.admanage.*
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdminTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    private fun open(screen: Int) {
        compose.logIn()
        compose.waitForText(text(R.string.more))
        compose.tab(R.string.more).performClick()
        tap(text(screen))
    }

    /**
     * Scrolls the node into view before clicking, since form buttons can sit below the fold.
     * Exactly one clickable node with that text must exist.
     */
    private fun tap(s: String) = compose.onNode(hasText(s) and hasClickAction()).performScrollTo().performClick()

    /**
     * An empty set of dialogs means the editor closed, which happens after a successful save.
     */
    private fun saveEditor() {
        compose.onNode(hasText(text(R.string.save)) and hasClickAction()).performClick()
        waitUntil { compose.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
    }

    /**
     * The label is matched inside the editor dialog and the option inside the dropdown popup, so
     * equal text elsewhere on screen is not hit.
     */
    private fun pick(label: String, option: String) {
        compose.onNode(hasText(label) and hasAnyAncestor(isDialog())).performScrollTo().performClick()
        compose.onNode(hasText(option) and hasAnyAncestor(isPopup())).performClick()
    }

    @Test
    fun settingsLoadAreCheckedSavedAndSendTestMail() {
        open(R.string.nav_settings)
        // Required fields carry " *" after their label, so the company field must be found by the
        // label with the marker.
        val company = text(R.string.set_company_name) + " *"; val days = text(R.string.set_reminder_days)
        // hasText matches both the label and the field's text, so this waits until the loaded
        // settings put "AdManage" in the company field.
        waitUntil { compose.onAllNodes(hasSetTextAction() and hasText(company) and hasText("AdManage")).fetchSemanticsNodes().size == 1 }
        compose.typeInto(company, " ")
        tap(text(R.string.save))
        compose.waitForText(text(R.string.set_need_company))
        compose.typeInto(company, "Acme")
        // 91 reminder days must be refused with the range message; 45 is then accepted.
        compose.typeInto(days, "91")
        tap(text(R.string.save))
        compose.waitForText(text(R.string.set_days_range))
        compose.typeInto(days, "45")
        compose.typeInto(text(R.string.set_currency_symbol), "€")
        tap(text(R.string.save))
        compose.waitForText(text(R.string.set_saved))

        compose.typeInto(text(R.string.set_test_to), "nobody")
        tap(text(R.string.set_send_test))
        // The server's own message for the bad address is shown as is.
        compose.waitForText("Invalid email address: nobody")
        compose.typeInto(text(R.string.set_test_to), "boss@acme.test")
        tap(text(R.string.set_send_test))
        compose.waitForText(text(R.string.set_test_sent))
        // The stub's outbox shows that exactly one mail went to the given address.
        assertEquals(listOf("boss@acme.test"), backend.stub.outbox.single().to)

        // Reloads the settings so the dashboard picks up the new currency symbol and shows "€ 0".
        compose.runOnUiThread { compose.vm.loadConfig() }
        compose.tab(R.string.nav_dashboard).performClick()
        compose.waitForText("€ 0")
    }

    @Test
    fun usersDeletedAfterConfirmAddedListedEditedKeepingPassword() {
        // Added before the screen opens, so the first load of the list includes carl.
        backend.stub.addUser("carl", "x", "sales", "Carl Cole")
        open(R.string.nav_users)
        compose.waitForText("Carl Cole")
        // Index 1 takes the second Delete button in the list.
        compose.onAllNodes(hasText(text(R.string.delete)) and hasClickAction())[1].performClick()
        compose.waitForText(text(R.string.usr_delete_confirm) + "\ncarl")
        // Until the dialog's Delete is confirmed, carl stays in the list.
        assertTrue(compose.shows("Carl Cole"))
        compose.onNode(hasText(text(R.string.delete)) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        waitUntil { !compose.shows("Carl Cole") }

        var spSaved = false
        // A salesperson is created through the view model, and the refresh that follows loads it
        // into userSalesOptions for the editor's dropdown.
        compose.runOnUiThread { compose.vm.saveSalesperson(mapOf("name" to "Sam Seller")) { spSaved = it == null } }
        waitUntil { spSaved }
        compose.onNode(hasContentDescription(text(R.string.refresh))).performClick()
        waitUntil { compose.vm.userSalesOptions.isNotEmpty() }
        compose.onNode(hasContentDescription(text(R.string.add))).performClick()
        compose.typeInto(text(R.string.usr_username) + " *", "bob")
        compose.typeInto(text(R.string.usr_full_name) + " *", "Bob Brown")
        compose.typeInto(text(R.string.common_email), "bob@acme.test")
        compose.typeInto(text(R.string.common_phone), "0977")
        pick(text(R.string.common_role), text(R.string.role_sales))
        pick(text(R.string.usr_linked_salesperson), "Sam Seller")
        pick(text(R.string.common_status), text(R.string.enabled))
        compose.typeInto(text(R.string.usr_password_new), "bobpass")
        saveEditor()
        compose.waitForText("Bob Brown")
        listOf("bob", text(R.string.role_sales), text(R.string.enabled), "bob@acme.test", "0977", "Sam Seller")
            .forEach { assertTrue(it, compose.shows(it)) }

        // Index 1 takes the second Edit button in the list.
        compose.onAllNodes(hasText(text(R.string.edit)) and hasClickAction())[1].performClick()
        compose.typeInto(text(R.string.usr_full_name) + " *", "Bob Black")
        pick(text(R.string.common_role), text(R.string.role_finance))
        saveEditor()
        compose.waitForText("Bob Black")
        // Changing the role to finance also drops the shown link to Sam Seller.
        assertTrue(compose.shows(text(R.string.role_finance)) && !compose.shows("Sam Seller"))

        // Logging in as bob with the password set at creation shows that the edit left the
        // password unchanged.
        compose.runOnUiThread { compose.vm.logout(true) }
        compose.logIn("bob", "bobpass")
        waitUntil { compose.vm.user?.fullName == "Bob Black" }
    }
}
