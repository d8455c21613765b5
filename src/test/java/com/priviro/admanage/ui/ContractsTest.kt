/*
 * Runs Robolectric Compose tests of the Contracts screen against the stub backend. They cover the
 * list and its filters, the editor's add, edit and delete, artwork and photo uploads, and PDF
 * documents that are downloaded and mailed. open seeds one billboard, customer and salesperson,
 * then contracts that refer to id 1 of each. Every seed is a view-model call awaited by done.
 * until lets the app go idle before each check, so state written by the app's coroutines is seen.
 * choose, pickDate and pickImage drive dropdown popups, the date picker's text mode and the
 * gallery result, and searchShows waits for a fresh search before checking which seeded codes
 * remain.
 */
package com.priviro.admanage.ui

import android.app.Activity
import android.content.Intent
import android.os.Environment
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.priviro.admanage.*
import com.priviro.admanage.data.Api
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError
import java.io.File
import java.net.URL
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContractsTest {
    private val backend = BackendRule()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(backend).around(compose)

    /**
     * These bytes are written as the picked image. The artwork test compares them byte for byte
     * with what the server serves back.
     */
    private val png = "picked".toByteArray()

    /** Logs in, adds billboard, customer, salesperson (id 1 each) and [contracts] (code, status, period), opens Contracts. */
    private fun open(vararg contracts: Triple<String, String, String>) {
        compose.logIn()
        compose.waitForText(text(R.string.nav_contracts))
        // saveBillboard's callback also carries an id; only the error is passed on to done.
        done { cb -> saveBillboard(mapOf("id" to 0, "code" to "LSK-1", "city" to "Lusaka")) { e, _ -> cb(e) } }
        done { saveCustomer(mapOf("id" to 0, "name" to "Acme", "email" to "buyer@acme.zm"), it) }
        done { saveSalesperson(mapOf("id" to 0, "name" to "Sam Sales"), it) }
        // period holds two yyyy-MM-dd dates split by one character: take(10) is the start and
        // takeLast(10) the end. For example, "2025-01-01 2025-03-31" gives 2025-01-01 to
        // 2025-03-31.
        contracts.forEach { (code, status, period) ->
            done { cb ->
                saveContract(mapOf("id" to 0, "code" to code, "customer_id" to 1, "billboard_id" to 1, "salesperson_id" to 1,
                    "start_date" to period.take(10), "end_date" to period.takeLast(10), "list_price_zmw" to 10000.0,
                    "discount" to 10.0, "tax_rate" to 16.0, "status" to status)) { e, _ -> cb(e) }
            }
        }
        compose.tab(R.string.nav_contracts).performClick()
        // Waits until the list has loaded and no load is running, so the assertions that follow
        // see the final list.
        until { compose.vm.contracts.loaded && !compose.vm.contracts.loading }
    }

    /** Waits with the app idle between checks, so the state the app wrote is seen. */
    private fun until(cond: () -> Boolean) = waitUntil { compose.waitForIdle(); cond() }

    /**
     * call runs on the view model with a callback that records the error and sets done. The test
     * waits for that callback, then fails on any error.
     */
    private fun done(call: AppViewModel.((UiError?) -> Unit) -> Unit) {
        var done = false; var error: UiError? = null
        compose.vm.call { error = it; done = true }
        until { done }
        assertNull(error)
    }

    private fun click(s: String) = compose.onNode(hasText(s) and hasClickAction()).performClick()
    private fun clickInDialog(s: String) = compose.onNode(hasText(s) and hasClickAction() and hasAnyAncestor(isDialog())).performClick()

    private fun choose(label: String, option: String) {
        // Several nodes can hold the label, and the last one matched is clicked.
        compose.onAllNodes(hasText(label)).onLast().performClick()
        // the options load with the editor: wait for them
        compose.waitUntil(15_000) { compose.onAllNodes(hasText(option) and hasAnyAncestor(isPopup())).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasText(option) and hasAnyAncestor(isPopup())).performClick()
    }

    /** Enters [date] (yyyy-MM-dd) through the date picker's text input. */
    private fun pickDate(label: String, date: String) {
        compose.onNode(hasText(label)).performClick()
        // Material's strings in part: this build's resources give them bidi marks
        compose.onNodeWithContentDescription("Switch to text input mode", substring = true).performClick()
        // The input field is matched by a "Date" substring in its text.
        val field = compose.onNode(hasSetTextAction() and hasText("Date", substring = true))
        if (date.isEmpty()) field.performTextClearance() else date.split("-").let { (y, m, d) -> field.performTextInput("$m$d$y") }
        compose.onNodeWithText(text(R.string.ok)).performClick()
    }

    /**
     * The current list object is captured first. The wait then needs a different instance that is
     * no longer loading, so it cannot pass on the old result. Each seeded code must show exactly
     * when it is passed in codes.
     */
    private fun searchShows(vararg codes: String) {
        val before = compose.vm.contracts // an empty list reads the cache before loading starts
        click(text(R.string.search))
        until { compose.vm.contracts !== before && !compose.vm.contracts.loading }
        listOf("NDL-100", "KIT-200").forEach { assertEquals(it, it in codes, compose.shows(it)) }
    }

    @Test
    fun listShowsContractDetailsAndCodeStatusFromToFiltersNarrowIt() {
        // The filters are traced as follows. "kit" keeps KIT-200, so code matching ignores case.
        // Status active keeps NDL-100. With no status, To 2025-05-31 keeps NDL-100, because
        // KIT-200 starts in June. Adding From 2025-04-01 excludes both, and clearing From brings
        // NDL-100 back.
        open(Triple("NDL-100", "active", "2025-01-01 2025-03-31"), Triple("KIT-200", "pending", "2025-06-01 2025-06-30"))
        // The money figures come from list 10000 less 10% discount, which is 9000. Tax of 16% on
        // that is 1440, for a total of 10440.
        listOf("NDL-100", "Active", "Acme", "LSK-1 · Lusaka", "2025-01-01 ~ 2025-03-31", "K 9,000", "K 1,440", "K 10,440")
            .forEach { assertTrue(it, compose.shows(it)) }
        compose.typeInto(text(R.string.common_code), "kit")
        searchShows("KIT-200")
        // The code filter is cleared first, because a leftover "kit" would keep only KIT-200.
        compose.onNode(hasSetTextAction() and hasText(text(R.string.common_code))).performTextClearance()
        choose(text(R.string.common_status), text(R.string.status_active))
        searchShows("NDL-100")
        // Choosing "-" removes the status filter.
        choose(text(R.string.common_status), "-")
        pickDate(text(R.string.filter_to), "2025-05-31")
        searchShows("NDL-100")
        pickDate(text(R.string.filter_from), "2025-04-01")
        searchShows()
        pickDate(text(R.string.filter_from), "")
        searchShows("NDL-100")
    }

    @Test
    fun addKeepsEditorOpenUnderNewIdEditSavesAndClosesDeleteAsks() {
        open()
        compose.onNodeWithContentDescription(text(R.string.add)).performClick()
        clickInDialog(text(R.string.save))
        // Saving an empty editor reports the missing billboard, and the dialog stays open.
        compose.waitForText("Please choose a billboard")
        // The lower-case "ndl-7" shows later as NDL-7, so the code is upper-cased on save.
        compose.typeInto(text(R.string.contract_no), "ndl-7")
        choose(text(R.string.ct_select_customer), "Acme")
        choose(text(R.string.ct_select_billboard), "LSK-1 Lusaka")
        choose(text(R.string.ct_select_salesperson), "Sam Sales")
        pickDate(text(R.string.ct_start), "2025-02-01")
        pickDate(text(R.string.ct_end), "2025-04-30")
        compose.typeInto(text(R.string.ct_list_price), "20000")
        compose.typeInto(text(R.string.ct_discount), "5")
        compose.typeInto(compose.activity.getString(R.string.ct_tax_rate), "16")
        choose(text(R.string.common_status), text(R.string.status_active))
        compose.typeInto(text(R.string.common_notes), "Main road")
        clickInDialog(text(R.string.save))
        // After an add the editor stays open under the edit title, with the artwork upload now
        // offered.
        compose.waitForText(text(R.string.ct_edit))
        assertTrue(compose.shows(text(R.string.ct_upload_artwork)))
        // 20000 less 5% is 19000, and 16% tax on that is 3040, for a total of 22040.
        compose.waitForText("K 22,040")
        listOf("NDL-7", "K 19,000", "K 3,040").forEach { assertTrue(it, compose.shows(it)) }
        // single() also asserts that exactly one contract was saved.
        assertEquals("Sam Sales" to "Main road", compose.vm.contracts.items.single().let { it.salespersonName to it.note })
        clickInDialog(text(R.string.cancel))

        click(text(R.string.edit))
        compose.typeInto(text(R.string.ct_discount), "10")
        clickInDialog(text(R.string.save))
        // With discount 10 the net is 18000, tax is 2880, and the total is 20880.
        compose.waitForText("K 20,880")
        // Saving an edit closes the editor.
        assertFalse(compose.shows(text(R.string.ct_edit)))

        click(text(R.string.delete))
        compose.waitForText(text(R.string.ct_delete_confirm))
        clickInDialog(text(R.string.delete))
        // The contract leaves the list after the confirmed delete.
        until { !compose.shows("NDL-7") }
    }

    private fun pickImage(button: Int) {
        compose.onNode(hasText(text(button)) and hasClickAction()).performScrollTo().performClick()
        compose.onNodeWithText(text(R.string.photo_from_gallery)).performClick()
        // The file goes under the cache's capture folder. FileProvider throws
        // IllegalArgumentException for a file outside the roots it is configured to share.
        val file = File(compose.activity.cacheDir, "capture/picked.png").apply { parentFile!!.mkdirs(); writeBytes(png) }
        val uri = FileProvider.getUriForFile(compose.activity, "com.priviro.admanage.fileprovider", file)
        val shadow = shadowOf(compose.activity)
        // The picker result is delivered on the UI thread, where the activity expects its
        // callbacks.
        compose.runOnUiThread { shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(uri)) }
    }

    @Test
    fun artworkUploadsAndPreviewsPhotosUploadAndDeleteAfterConfirm() {
        open(Triple("NDL-100", "active", "2025-01-01 2025-03-31"))
        click(text(R.string.edit))
        pickImage(R.string.ct_upload_artwork)
        // A non-blank artwork name on the detail means the upload finished.
        until { compose.vm.ctDetail?.artworkImage?.isNotBlank() == true }
        // Downloads the stored image from the server and checks that it matches the picked bytes.
        assertArrayEquals(png, URL(Api.imageUrl(compose.vm.ctDetail!!.artworkImage)).readBytes())
        // The artwork thumbnail is found by its exact width of 96dp at the test density.
        val thumb = SemanticsMatcher("96dp artwork thumbnail") { it.size.width == with(compose.density) { 96.dp.roundToPx() } }
        compose.onNode(hasClickAction() and thumb).performScrollTo().performClick()
        compose.onNodeWithContentDescription(text(R.string.close)).performClick()

        pickImage(R.string.bb_upload_photo)
        until { compose.vm.ctPhotos.size == 1 }
        val delete = hasContentDescription(text(R.string.delete))
        // Scrolls the last scrollable node that holds a delete icon, so the photo's icon is on
        // screen before the click.
        compose.onAllNodes(hasScrollAction() and hasAnyDescendant(delete)).onLast().performScrollTo()
        compose.onNode(delete).performClick()
        compose.waitForText(text(R.string.bb_delete_photo_confirm))
        clickInDialog(text(R.string.delete))
        // The photo counts as gone once the view model's photo list is empty.
        until { compose.vm.ctPhotos.isEmpty() }
    }

    @Test
    fun documentsDownloadPdfsToAViewerAndMailThemToTheTypedRecipients() {
        open(Triple("NDL-100", "active", "2025-01-01 2025-03-31"))
        click(text(R.string.doc_dialog_title))
        val downloads = compose.activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
        // Each PDF button must save the file into the app's external Downloads folder. It must
        // then start ACTION_VIEW on a content Uri named after the file, with type application/pdf,
        // and the file must begin with the PDF header.
        listOf(R.string.doc_contract_pdf to "Contract_NDL-100.pdf", R.string.doc_quotation_pdf to "Quotation_NDL-100.pdf").forEach { (button, name) ->
            clickInDialog(text(button))
            // Peeks first so the wait does not consume the intent, then takes it for the checks.
            until { shadowOf(compose.activity).peekNextStartedActivity() != null }
            val view = shadowOf(compose.activity).nextStartedActivity
            assertEquals(listOf(Intent.ACTION_VIEW, "content", name, "application/pdf"), listOf(view.action, view.data?.scheme, view.data?.lastPathSegment, view.type))
            assertEquals("%PDF", File(downloads, name).readText().take(4))
        }
        // The two addresses are typed comma-separated. Each mail in the stub's outbox must list
        // them separately and carry that kind's PDF.
        compose.typeInto(text(R.string.doc_recipients), "a@acme.zm, b@acme.zm")
        listOf(R.string.doc_send_contract to "Contract", R.string.doc_send_quotation to "Quotation").forEach { (button, kind) ->
            clickInDialog(text(button))
            compose.waitForText("$kind NDL-100 sent to a@acme.zm, b@acme.zm")
            val mail = backend.stub.outbox.last()
            assertEquals(listOf(listOf("a@acme.zm", "b@acme.zm"), "${kind}_NDL-100.pdf", "%PDF"), listOf(mail.to, mail.attachmentName, String(mail.attachment!!).take(4)))
        }
        compose.onNode(hasSetTextAction() and hasText(text(R.string.doc_recipients))).performTextClearance()
        clickInDialog(text(R.string.doc_send_contract))
        // With no recipients the error shows and the outbox stays at two mails, so nothing more
        // was sent.
        compose.waitForText("Please enter at least one recipient")
        assertEquals(2, backend.stub.outbox.size)
    }
}
