/*
 * Shows a full-screen dialog for one contract where the user can download and open its contract or
 * quotation PDF, or e-mail either document with an optional note. Each of the four actions first
 * clears the shared result text and then calls an AppViewModel method with a callback. That
 * callback may fill result and set isError, which together drive the coloured status line at the
 * bottom. While vm.docBusy is true, every action button is disabled and a spinner row is shown.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.priviro.admanage.R
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Contract
import com.priviro.admanage.data.UiError
import com.priviro.admanage.ui.theme.Expense
import com.priviro.admanage.ui.theme.Income
import com.priviro.admanage.ui.theme.Muted
import com.priviro.admanage.ui.theme.Sky50
import com.priviro.admanage.ui.theme.Sky600
import com.priviro.admanage.ui.theme.Slate
import com.priviro.admanage.update.FileOpener

/** Contract PDFs (contract + quotation) with download and e-mail sending. */
@Composable
fun ContractDocsDialog(vm: AppViewModel, contract: Contract, onClose: () -> Unit) {
    val ctx = LocalContext.current
    // The recipient field is seeded once from the contract's customer e-mail. After that, edits
    // are kept in remembered state across recompositions.
    var to by remember { mutableStateOf(contract.customerEmail) }
    var note by remember { mutableStateOf("") }
    var result by remember { mutableStateOf<String?>(null) }
    var isError by remember { mutableStateOf(false) }
    // These strings are resolved here in composable scope because stringResource cannot be called
    // inside the plain callbacks that use them.
    val networkErr = stringResource(R.string.network_error)
    val errGeneric = stringResource(R.string.error)
    val openFailed = stringResource(R.string.doc_open_failed)
    val sentOk = stringResource(R.string.doc_sent)
    // A null error is replaced by a SERVER-kind UiError with an empty message, so errorText always
    // receives a value. Setting isError shows the text in the Expense colour.
    fun failText(e: UiError?) { result = errorText(e ?: UiError(UiError.Kind.SERVER, ""), networkErr, errGeneric); isError = true
    }

    // usePlatformDefaultWidth = false lets the dialog take the full screen width instead of the
    // platform's narrower default, matching fillMaxSize below.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize().background(Sky50)) {
            PageHeader(stringResource(R.string.doc_dialog_title), onBack = onClose,
                subtitle = "${contract.code} · ${contract.customerName}")
            // weight(1f) gives this scrolling column only the height left under the header, so the
            // header stays fixed while the body scrolls.
            Column(
                Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                Text("${contract.billboardText}  ·  ${contract.startDate} ~ ${contract.endDate}", color = Slate, fontSize = 12.sp)

                // ── PDF download ──
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    AppButton(stringResource(R.string.doc_contract_pdf), {
                        // Clearing result first hides any message from an earlier action while the
                        // new request runs.
                        result = null
                        vm.downloadContractPdf(contract) { err, f ->
                            if (err != null) failText(err) else if (f == null || !FileOpener.open(ctx, f, FileOpener.MIME_PDF)) { result = openFailed; isError = true
                            }
                        }
                    }, Modifier.weight(1f), variant = BtnVariant.Outlined, size = BtnSize.Md, enabled = !vm.docBusy)
                    AppButton(stringResource(R.string.doc_quotation_pdf), {
                        result = null
                        // This follows the same flow and outcomes as the contract PDF button, but
                        // for the quotation document.
                        vm.downloadQuotationPdf(contract) { err, f ->
                            if (err != null) failText(err) else if (f == null || !FileOpener.open(ctx, f, FileOpener.MIME_PDF)) { result = openFailed; isError = true
                            }
                        }
                    }, Modifier.weight(1f), variant = BtnVariant.Outlined, size = BtnSize.Md, enabled = !vm.docBusy)
                }

                Spacer(Modifier.height(2.dp))

                // ── E-mail ──
                Text(stringResource(R.string.doc_email_section), color = Slate, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                Field(to, { to = it }, stringResource(R.string.doc_recipients))
                Text(stringResource(R.string.doc_recipients_hint), color = Muted, fontSize = 11.sp)
                Field(note, { note = it }, stringResource(R.string.doc_note), singleLine = false, minLines = 2)
                // Recipients and note are trimmed before sending. On success, any message returned
                // by the callback is shown; otherwise sentOk is shown. Either way isError becomes
                // false, so the text appears in the Income colour.
                PrimaryButton(stringResource(R.string.doc_send_contract), enabled = !vm.docBusy, onClick = {
                    result = null
                    vm.sendContractEmail(contract, to.trim(), note.trim()) { err, msg ->
                        if (err != null) failText(err) else { result = msg ?: sentOk; isError = false
                        }
                    }
                })
                AppButton(stringResource(R.string.doc_send_quotation), {
                    result = null
                    // This uses the same fields and result handling as the contract e-mail,
                    // sending the quotation instead.
                    vm.sendQuotationEmail(contract, to.trim(), note.trim()) { err, msg ->
                        if (err != null) failText(err) else { result = msg ?: sentOk; isError = false
                        }
                    }
                }, Modifier.fillMaxWidth(), variant = BtnVariant.Outlined, size = BtnSize.Md, enabled = !vm.docBusy)

                // The progress row only appears while docBusy is true, matching the period when
                // every action button is disabled.
                if (vm.docBusy) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(Modifier.size(16.dp), color = Sky600, strokeWidth = 2.dp)
                        Spacer(Modifier.width(8.dp))
                        Text(stringResource(R.string.doc_working), color = Slate, fontSize = 12.sp)
                    }
                }
                // Nothing is drawn when result is null. Otherwise isError picks the Expense colour
                // for failures and Income for successes.
                result?.let { msg ->
                    Text(msg, color = if (isError) Expense else Income, fontSize = 12.sp, fontWeight = FontWeight.Medium)
                }
                // This bottom spacer keeps the last message clear of the screen edge when scrolled
                // to the end.
                Spacer(Modifier.height(24.dp))
            }
        }
    }
}
