/*
 * Runs Robolectric Compose tests of the Billboards screen against a stub backend. The backend rule
 * wraps the compose rule, so MainActivity launches with the server already up. openWith seeds
 * boards through the app's view model, opens the tab and runs a first search. The tests then drive
 * the list, its filters, the editor dialog, delete confirmation and photo gallery. The pick,
 * inEditor and inDialog helpers limit matches to popups or dialogs, because the same label often
 * also sits behind them on the list. The last test logs in as a sales user and checks that the
 * admin controls are gone.
 */
package com.priviro.admanage.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isPopup
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import com.priviro.admanage.BackendRule
import com.priviro.admanage.MainActivity
import com.priviro.admanage.R
import com.priviro.admanage.data.UiError
import com.priviro.admanage.logIn
import com.priviro.admanage.shows
import com.priviro.admanage.tab
import com.priviro.admanage.text
import com.priviro.admanage.typeInto
import com.priviro.admanage.vm
import com.priviro.admanage.waitForText
import com.priviro.admanage.waitUntil
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BillboardsTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The outer rule starts first and finishes last, so the stub is running for the whole life of
     * the activity and its requests.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /** Logs in, saves [boards] through the app's view model, opens Billboards and taps Search. */
    private fun openWith(vararg boards: Map<String, Any?>) {
        compose.logIn()
        compose.waitForText(text(R.string.more))
        boards.forEach { b ->
            var done: Pair<UiError?, Int>? = null
            // On a duplicate key the right-hand map wins, so a board may override the default
            // status "available".
            compose.vm.saveBillboard(mapOf("id" to 0, "status" to "available") + b) { e, id -> done = e to id }
            // The save answers through a callback. Waiting for it keeps seeds in order and makes
            // each one finish before the next starts or the tab opens.
            waitUntil("seed") { done != null }
            // A non-null UiError from any seed fails the test at that seed.
            assertNull(done!!.first)
        }
        compose.tab(R.string.nav_billboards).performClick()
        compose.onNodeWithText(text(R.string.search)).performClick()
        // boards must not be empty, and the first entry must hold a String "code". Otherwise
        // indexing or the cast throws before the wait.
        compose.waitForText(boards[0]["code"] as String)
    }

    /**
     * Passes only if the filters set just before Search remove the board with that code. If they
     * do not, waitUntil times out.
     */
    private fun search(gone: String) {
        compose.onNodeWithText(text(R.string.search)).performClick()
        waitUntil(gone) { !compose.shows(gone) }
    }

    private fun pick(label: Int, option: String) {
        // The field is matched outside any popup and the option inside the opened popup. A value
        // such as "LED", which also shows in list rows, therefore hits only the dropdown entry.
        compose.onNode(hasText(text(label)) and !hasAnyAncestor(isPopup())).performClick()
        compose.onNode(hasText(option) and hasAnyAncestor(isPopup())).performClick()
    }

    /**
     * Clearing before typing makes the value replace the field's text rather than append to it.
     * The node is returned for further checks.
     */
    private fun inEditor(label: Int, value: String) = compose.onNode(hasSetTextAction() and hasText(text(label)) and hasAnyAncestor(isDialog()))
        .apply { performTextClearance(); performTextInput(value) }

    /**
     * Needs both a click action and a dialog ancestor, so a Save, Cancel or Delete text on the
     * list behind the dialog is never chosen.
     */
    private fun inDialog(label: Int) = compose.onNode(hasText(text(label)) and hasClickAction() and hasAnyAncestor(isDialog()))

    @Test
    fun listShowsEachFieldAndEachFilterNarrowsOnSearch() {
        // The LSK boards differ so that each filter below removes exactly one board. Code "LSK"
        // drops KAF-1, city Lusaka drops LSK-1 in Kafue, material LED drops LSK-2, and status
        // occupied drops LSK-3, leaving LSK-4.
        openWith(
            mapOf("code" to "KAF-1", "name" to "Great East", "city" to "Lusaka", "area" to "Kabulonga", "road" to "Great East Rd", "width_m" to 12,
                "height_m" to 4, "sides" to 2, "lit" to 1, "material" to "LED", "monthly_price_zmw" to 9500, "status" to "reserved"),
            mapOf("code" to "LSK-1", "city" to "Kafue"),
            mapOf("code" to "LSK-2", "city" to "Lusaka", "material" to "写真"),
            mapOf("code" to "LSK-3", "city" to "Lusaka", "material" to "LED"),
            mapOf("code" to "LSK-4", "city" to "Lusaka", "material" to "LED", "status" to "occupied"),
        )
        // KAF-1's fields are rendered as follows. width_m 12 and height_m 4 become "12×4", sides 2
        // becomes the double-face text, and lit 1 becomes the lit-yes text. City, area and road
        // are joined with " / ", and 9500 is shown with grouping as "K 9,500".
        listOf("KAF-1", text(R.string.status_reserved), "Great East", "Lusaka / Kabulonga / Great East Rd",
            "12×4 · ${text(R.string.bb_double_face)} / ${text(R.string.bb_lit_yes)} · LED", text(R.string.bb_monthly_price), "K 9,500",
        ).forEach { assertTrue(it, compose.shows(it)) }
        compose.typeInto(text(R.string.common_code), "LSK")
        // Typing into a filter does not narrow the list by itself; KAF-1 stays until Search is
        // pressed.
        assertTrue(compose.shows("KAF-1"))
        search(gone = "KAF-1")
        compose.typeInto(text(R.string.bb_city), "Lusaka")
        search(gone = "LSK-1")
        pick(R.string.bb_material, "LED")
        search(gone = "LSK-2")
        pick(R.string.common_status, text(R.string.status_occupied))
        search(gone = "LSK-3")
        assertTrue(compose.shows("LSK-4"))
    }

    @Test
    fun adminAddsBillboardEditorStaysOpenForPhotosAndEditingSavesAndCloses() {
        openWith(mapOf("code" to "OLD-1"))
        compose.onNodeWithContentDescription(text(R.string.add)).performClick()
        // An empty editor is saved, so the server's "code required" error must appear. The dialog
        // stays open and still shows the save-first hint.
        inDialog(R.string.save).performClick()
        compose.waitForText("code required")
        assertTrue(compose.shows(text(R.string.bb_save_first)))
        // Lower-case "old-1" is rejected as a duplicate, and the message names OLD-1, so codes are
        // compared upper-cased.
        inEditor(R.string.common_code, "old-1")
        inDialog(R.string.save).performClick()
        compose.waitForText("Billboard code OLD-1 already exists")
        inEditor(R.string.common_code, "new-1")
        inEditor(R.string.common_name, "Cairo Rd")
        inDialog(R.string.save).performClick()
        // After a successful add the editor stays open with the upload button and the add title,
        // so photos can be attached to the new board. Cancel then closes it.
        compose.waitForText(text(R.string.bb_upload_photo))
        assertTrue(compose.shows(text(R.string.bb_add)))
        inDialog(R.string.cancel).performClick()
        compose.waitForText("Cairo Rd")

        // Both rows now have an Edit button and the first is taken. The check below only needs the
        // new name to appear after the save.
        compose.onAllNodes(hasText(text(R.string.edit))).onFirst().performClick()
        compose.waitForText(text(R.string.bb_edit))
        inEditor(R.string.common_name, "Cairo Road")
        inDialog(R.string.save).performClick()
        // Unlike an add, a save from the edit dialog closes the editor.
        waitUntil("editor closed") { !compose.shows(text(R.string.bb_edit)) }
        compose.waitForText("Cairo Road")
    }

    @Test
    fun adminDeleteAsksFirstThenBillboardLeavesList() {
        openWith(mapOf("code" to "DEL-1"))
        compose.onNodeWithText(text(R.string.delete)).performClick()
        // Cancel must dismiss the confirmation without deleting.
        inDialog(R.string.cancel).performClick()
        assertFalse(compose.shows(text(R.string.bb_delete_confirm)))
        compose.onNodeWithText(text(R.string.delete)).performClick()
        assertTrue(compose.shows(text(R.string.bb_delete_confirm)))
        // This Delete is the one inside the confirmation dialog, not the row's Delete button
        // behind it.
        inDialog(R.string.delete).performClick()
        // With its only board deleted, the list falls back to the no-data text.
        compose.waitForText(text(R.string.no_data))
        assertFalse(compose.shows("DEL-1"))
    }

    @Test
    fun galleryPhotoUploadsAsThumbnailOpensPreviewAndDeletesAfterConfirm() {
        openWith(mapOf("code" to "PH-1"))
        compose.onNodeWithText(text(R.string.edit)).performClick()
        compose.onNodeWithText(text(R.string.bb_upload_photo)).performScrollTo().performClick()
        compose.onNodeWithText(text(R.string.photo_from_gallery)).performClick()
        val shadow = shadowOf(compose.activity)
        // Robolectric records the picker launch. The test checks that it is a GET_CONTENT request,
        // then answers it with a file Uri to a three-byte image.
        val started = shadow.nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.action)
        val picked = File(compose.activity.cacheDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadow.receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val del = text(R.string.delete)
        // The thumbnail's delete icon appearing shows that the upload finished and the gallery was
        // redrawn.
        waitUntil("thumbnail") { compose.onAllNodesWithContentDescription(del).fetchSemanticsNodes().isNotEmpty() }

        // The thumbnail is found by its exact width: 64dp rounded to pixels at the test density.
        val thumbPx = with(compose.density) { 64.dp.roundToPx() }
        compose.onNode(hasClickAction() and SemanticsMatcher("64dp thumbnail") { it.size.width == thumbPx }).performScrollTo().performClick()
        // Closes the full-size preview that the thumbnail click opened.
        compose.onNodeWithContentDescription(text(R.string.close)).performClick()
        compose.onNodeWithContentDescription(del).performClick()
        compose.waitForText(text(R.string.bb_delete_photo_confirm))
        inDialog(R.string.delete).performClick()
        // The photo counts as removed once no delete icon is left in the gallery.
        waitUntil("photo removed") { compose.onAllNodesWithContentDescription(del).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun salesUserSeesListWithoutAddEditOrDelete() {
        // The sales user is added to the stub before the admin seeds data, so it exists when
        // logging in later.
        backend.stub.addUser("sam", "sam123", "sales")
        openWith(mapOf("code" to "SAL-1"))
        // Logs out without any visible prompt, so the sales login can follow straight away.
        compose.vm.logout(silent = true)
        compose.logIn("sam", "sam123")
        compose.waitForText(text(R.string.more))
        compose.tab(R.string.nav_billboards).performClick()
        compose.waitForText("SAL-1")
        listOf(text(R.string.edit), text(R.string.delete)).forEach { assertFalse(it, compose.shows(it)) }
        // Add is an icon found by content description, while Edit and Delete are texts, so the two
        // kinds are checked differently.
        assertTrue(compose.onAllNodesWithContentDescription(text(R.string.add)).fetchSemanticsNodes().isEmpty())
    }
}
