/*
 * Robolectric UI tests drive the availability board. openBoard logs in, saves three billboards, a
 * customer and an active contract through the server API in the app's session, then opens the
 * Availability tab. The tests set the date range and the city, width, material and status filters,
 * then run a search. They check which billboards and booking details show, and the free count in
 * the summary. Dates are counted from today, so the contract always falls inside the default
 * range.
 */
package com.priviro.admanage.ui

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.priviro.admanage.BackendRule
import com.priviro.admanage.MainActivity
import com.priviro.admanage.R
import com.priviro.admanage.logIn
import com.priviro.admanage.save
import com.priviro.admanage.shows
import com.priviro.admanage.tab
import com.priviro.admanage.text
import com.priviro.admanage.typeInto
import com.priviro.admanage.waitForText
import com.priviro.admanage.waitUntil
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AvailabilityTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /**
     * Read once when the test instance is built; the contract dates and the expected range text
     * are all offsets from it.
     */
    private val today = LocalDate.now()
    /**
     * Matching editable fields keeps label lookups off plain text that repeats the same words.
     */
    private val editable = SemanticsMatcher.keyIsDefined(SemanticsProperties.EditableText)

    /** Logs in, adds three billboards (one booked from day +10 to +40) and opens the board. */
    private fun openBoard() {
        compose.logIn()
        compose.waitForText(text(R.string.more))
        // The id returned by the first save links the contract to LSK-001.
        val lsk = save("billboard_api", "code" to "LSK-001", "city" to "Lusaka", "area" to "Cairo Rd", "material" to "LED",
            "width_m" to 6, "height_m" to 3, "monthly_price_zmw" to 1500)
        save("billboard_api", "code" to "NDL-002", "city" to "Ndola", "material" to MATERIALS[0], "width_m" to 12)
        save("billboard_api", "code" to "KIT-003", "city" to "Kitwe", "width_m" to 4, "status" to "maintenance")
        val cu = save("customer_api", "name" to "Zed Foods")
        // Books LSK-001 from day +10 to day +40 after today.
        save("contract_api", "code" to "CT-A", "billboard_id" to lsk, "customer_id" to cu, "status" to "active",
            "start_date" to today.plusDays(10).toString(), "end_date" to today.plusDays(40).toString())
        compose.tab(R.string.nav_availability).performClick()
        // One free board out of three: KIT-003 is in maintenance and LSK-001 is booked inside the
        // default range.
        compose.waitForText(text(R.string.av_free_summary, 1, 3))
    }

    private fun pickDate(label: String, date: LocalDate) {
        // Opens the date field's picker, then switches the picker to text entry.
        compose.onNode(hasText(label) and editable).performClick()
        // the date picker's text mode, as MM/dd/yyyy
        compose.onNode(hasContentDescription("Switch to text input mode", substring = true, ignoreCase = true)).performClick()
        compose.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).run {
            // The picker's text entry takes the digits only, month first, so the date is typed as
            // MMddyyyy.
            performTextClearance(); performTextInput(date.format(DateTimeFormatter.ofPattern("MMddyyyy")))
        }
        compose.onNodeWithText(text(R.string.ok)).performClick()
    }

    private fun choose(label: String, option: String) {
        // Opens the dropdown field, then clicks the option inside its popup.
        compose.onNode(hasText(label) and editable).performClick()
        compose.onNode(hasText(option) and hasAnyAncestor(isPopup())).performClick()
    }

    private fun search() = compose.onNode(hasContentDescription(text(R.string.search))).performClick()

    /** The billboards on screen (the first card and a half show). */
    private fun codes() = listOf("KIT-003", "LSK-001", "NDL-002").filter { compose.shows(it) }

    @Test
    fun boardShowsDetailsAndConclusionsAndFreesWhenRangeMovesPastContract() {
        openBoard()
        // The default range runs from today to one year ahead.
        assertTrue(compose.shows(today.toString()) && compose.shows(today.plusYears(1).toString()))
        // each card in turn: KIT-003 (maintenance), LSK-001 (booked), NDL-002 (free)
        listOf(text(R.string.status_maintenance), "Lusaka / Cairo Rd", "6 x 3", "LED", "K 1,500", text(R.string.av_occupied),
            "${today.plusDays(10)} ~ ${today.plusDays(40)} · Zed Foods · CT-A", text(R.string.av_free))
            .forEach { compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(it)) }

        // A start of day +41 falls after the contract's end at day +40, so LSK-001 turns free and
        // the summary reads 2 of 3.
        pickDate(text(R.string.filter_from), today.plusDays(41))
        search()
        compose.waitForText(text(R.string.av_free_summary, 2, 3))
        assertTrue(!compose.shows("Zed Foods", substring = true) && !compose.shows(text(R.string.av_occupied)))
    }

    @Test
    fun cityMaterialStatusAndWidthFilterTheBoard() {
        openBoard()
        // "nd" is expected to match Ndola alone; Lusaka and Kitwe do not contain it.
        compose.typeInto(text(R.string.av_city), "nd")
        search()
        waitUntil { codes() == listOf("NDL-002") }
        compose.typeInto(text(R.string.av_city), "")
        // Between 5 and 10 metres only LSK-001 (6) fits; NDL-002 (12) is too wide and KIT-003 (4)
        // too narrow.
        compose.typeInto(text(R.string.av_min_width), "5")
        compose.typeInto(text(R.string.av_max_width), "10")
        search()
        waitUntil { codes() == listOf("LSK-001") }
        compose.typeInto(text(R.string.av_min_width), "")
        compose.typeInto(text(R.string.av_max_width), "")
        // Only NDL-002 was saved with MATERIALS[0].
        choose(text(R.string.bb_material), MATERIALS[0])
        search()
        waitUntil { codes() == listOf("NDL-002") }
        // "-" clears the material filter before the status filter is tried.
        choose(text(R.string.bb_material), "-")
        // A status pick reloads at once, so no search call follows it.
        choose(text(R.string.common_status), text(R.string.status_maintenance)) // reloads at once
        waitUntil { codes() == listOf("KIT-003") }
    }
}
