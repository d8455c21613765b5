/*
 * Builds the payments screen and its detail dialogs. On first entry it loads the payment list and
 * the overview, then shows four summary cards, a filter bar and one card per contract row. Tapping
 * a row stores it in detailRow, which opens a full-screen dialog that loads that contract's
 * payment items. Inside that dialog, three remembered states (the item being edited, whether the
 * editor is open, and the item pending deletion) are shared with the list content and drive the
 * editor and the delete confirmation, which are composed beside the dialog.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.priviro.admanage.R
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.PaymentItem
import com.priviro.admanage.data.PaymentRow
import com.priviro.admanage.data.fmtMoney
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.dangerBg
import com.priviro.admanage.ui.theme.expense
import com.priviro.admanage.ui.theme.income
import com.priviro.admanage.ui.theme.muted
import com.priviro.admanage.ui.theme.sky100
import com.priviro.admanage.ui.theme.sky50
import com.priviro.admanage.ui.theme.slate
import com.priviro.admanage.ui.theme.successBg
import com.priviro.admanage.ui.theme.surfaceCard
import com.priviro.admanage.ui.theme.warningBg

/** 收款管理 — 概况卡 + 列表 + 点开明细。 */
@Composable
fun PaymentsScreen(vm: AppViewModel) {
    // A null value means no detail dialog is shown. Tapping a card sets it, and the dialog's
    // onClose resets it. It is held by remember, so it survives recomposition but is lost when the
    // screen leaves composition.
    var detailRow by remember { mutableStateOf<PaymentRow?>(null) }
    // Keyed on Unit, so both loads run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { vm.loadPayments(); vm.loadPaymentOverview() }

    Column(Modifier.fillMaxSize()) {
        PageHeader(
            title = stringResource(R.string.pay_title),
            actions = { RefreshAction(ReloadPayments(vm)::invoke) },
        )
        // Pull-to-refresh, the header refresh action and the search button at 81 all go through
        // ReloadPayments.
        PullBox(vm.payRows.loading, ReloadPayments(vm)::invoke) {
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                // The overview may be null before it loads. Each card then falls back to zero, so
                // money(0.0) is shown for the amounts and "0" for the counts.
                val ov = vm.payOverview
                Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
                    PayStatCard(vm.money(ov?.received ?: 0.0), stringResource(R.string.pay_total_received), successBg, Modifier.weight(1f))
                    Spacer(Modifier.width(10.dp))
                    PayStatCard(vm.money(ov?.balance ?: 0.0), stringResource(R.string.pay_receivable_balance), dangerBg, Modifier.weight(1f))
                }
                Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
                    PayStatCard("${ov?.overdue ?: 0}", stringResource(R.string.pay_overdue), sky100, Modifier.weight(1f))
                    Spacer(Modifier.width(10.dp))
                    PayStatCard("${ov?.unpaid ?: 0}", stringResource(R.string.pay_unpaid), warningBg, Modifier.weight(1f))
                }
                // The filters are sent with every list load, so they take effect when search or
                // refresh reloads.
                BarSurface {
                    SearchField(vm.payCustomer, PayCustomerUpdater(vm)::invoke, stringResource(R.string.customer))
                    SearchField(vm.payBillboard, PayBillboardUpdater(vm)::invoke, stringResource(R.string.billboard))
                    // The option list starts with a pair whose key is blank and whose label is
                    // "-", followed by one entry per PayStatus value. The selected key is read
                    // from and written to vm.payStatus.
                    SpinnerField(stringResource(R.string.common_status), listOf("" to "-") + PayStatus.values().map { it.key to stringResource(it.res) }, vm.payStatus, PayStatusUpdater(vm)::invoke)
                    PrimaryButton(stringResource(R.string.search), onClick = ReloadPayments(vm)::invoke)
                }
                ListHost(
                    vm.payRows,
                    onRetry = { vm.loadPayments() },
                ) { rows ->
                    rows.forEach { row -> PayRowCard(row, vm.currencySymbol) { detailRow = row } }
                }
            }
        }
    }
    // This is composed after the Column. It depends only on detailRow, so it appears over the list
    // whenever a row is stored.
    detailRow?.let { row ->
        PaymentDetailDialog(vm, row, onClose = { detailRow = null })
    }
}

@Composable
private fun PayStatCard(value: String, label: String, tint: Color, modifier: Modifier) {
    Column(
        modifier.background(surfaceCard, RoundedCornerShape(Dimens.cardRadius)).padding(Dimens.cardPad),
    ) {
        // A small tinted bar is the only part that varies in colour between the four cards. The
        // value and label text styles are the same for each card.
        Box(Modifier.height(4.dp).width(28.dp).background(tint, RoundedCornerShape(4.dp)))
        Spacer(Modifier.height(8.dp))
        Text(value, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(label, color = slate, fontSize = 11.sp)
    }
}

@Composable
private fun PayRowCard(row: PaymentRow, symbol: String, onClick: () -> Unit) {
    // Read once so the formatted amount and the colour choice below use the same number.
    val balance = row.balance
    AppCard(onClick = onClick) {
        Column(Modifier.padding(Dimens.cardPad)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(row.code, fontSize = 15.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
                StatusChip(ctStatusText(row.status), ctStatusColor(row.status))
            }
            Text("${row.customerName} · ${row.billboardCode} ${row.billboardCity}", color = slate, fontSize = 12.sp)
            Text("${row.startDate} ~ ${row.endDate}", color = muted, fontSize = 11.sp)
            Spacer(Modifier.height(6.dp))
            KV(stringResource(R.string.common_amount), fmtMoney(row.total, symbol), valueWeight = FontWeight.SemiBold)
            KV(stringResource(R.string.pay_planned), fmtMoney(row.planAmount, symbol))
            KV(stringResource(R.string.pay_received), fmtMoney(row.paidAmount, symbol), income, FontWeight.SemiBold)
            // Colour is chosen by sign. For example, a balance of 150.0 shows in the expense
            // colour, while 0.0 or a negative balance shows in the income colour.
            KV(
                stringResource(R.string.pay_balance), fmtMoney(balance, symbol),
                if (balance > 0) expense else income, FontWeight.SemiBold,
            )
            RowActions(ComposableSingletons.PaymentsScreenKt.paymentDetailsTag)
        }
    }
}

// ============================== 收款明细弹层 ==============================

@Composable
private fun PaymentDetailDialog(model: AppViewModel, row: PaymentRow, onClose: () -> Unit) {
    // Holds the item handed to PaymentEditor. It is null when the editor is used to add a new
    // record.
    val editorItem = remember { mutableStateOf<PaymentItem?>(null) }
    val editorOpen = remember { mutableStateOf(false) }
    // A non-null item here shows the delete confirmation at 164. Dismissing it resets this to
    // null.
    val deleting = remember { mutableStateOf<PaymentItem?>(null) }

    // Keyed on contractId, so the items reload if this dialog is reused for a different contract.
    // The contract code is passed along with the id.
    LaunchedEffect(row.contractId) { model.loadPaymentItems(row.contractId, row.code) }

    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // With usePlatformDefaultWidth turned off, fillMaxSize lets the dialog cover the whole
        // window instead of the platform's default dialog width.
        Column(Modifier.fillMaxSize().background(sky50)) {
            PageHeader(stringResource(R.string.pay_details) + " · " + row.code, onBack = onClose, subtitle = row.customerName)
            ListHost(
                model.payItems,
                onRetry = LoadPaymentItemsAction(model, row),
                modifier = Modifier.weight(1f),
            ) { items ->
                PaymentListContent(model, deleting, editorItem, editorOpen)(this, items)
            }
            // The add button appears only when a user is present and canWriteMoney is true. A null
            // user hides it.
            if (model.user?.canWriteMoney == true) Box(Modifier.padding(12.dp)) {
                PrimaryButton(text = stringResource(R.string.pay_add), onClick = OpenNewPaymentEditor(editorItem, editorOpen)::invoke)
            }
        }
    }
    // The editor is composed outside the Dialog. Closing it drops it from composition, so its
    // remembered fields are seeded again from editorItem the next time it opens.
    if (editorOpen.value) {
        PaymentEditor(model, row, editorItem.value, onClose = { editorOpen.value = false })
    }
    deleting.value?.let { pi ->
        ConfirmDialog(
            title = stringResource(R.string.delete),
            message = stringResource(R.string.pay_delete_confirm),
            confirmText = stringResource(R.string.delete),
            destructive = true,
            onConfirm = { model.deletePayment(pi.id, row.contractId, row.code) {} },
            onDismiss = { deleting.value = null },
        )
    }
}

@Composable
private fun PaymentEditor(model: AppViewModel, row: PaymentRow, item: PaymentItem?, onClose: () -> Unit) {
    // These remember calls have no keys. The fields are seeded from item once per opening, so a
    // change to editorItem while the editor stays open does not refresh them.
    val due = remember { mutableStateOf(item?.dueDate ?: "") }
    // A zero or missing amount shows an empty field rather than "0.0". For example, 250.0 becomes
    // "250.0" and 0.0 becomes "".
    val amount = remember { mutableStateOf(item?.amount?.takeIf { it > 0 }?.toString() ?: "") }
    val paid = remember { mutableStateOf(item?.paidAmount?.takeIf { it > 0 }?.toString() ?: "") }
    val paidDate = remember { mutableStateOf(item?.paidDate ?: "") }
    // If the item is null, or its method is null or blank, the field defaults to the first entry
    // of the method list at 223.
    val method = remember { mutableStateOf(item?.method?.ifBlank { "现金" } ?: "现金") }
    val invoice = remember { mutableStateOf(item?.invoiceNo ?: "") }
    // Falls back to "unpaid" when there is no item or its stored status is blank.
    val status = remember { mutableStateOf(item?.status?.ifBlank { "unpaid" } ?: "unpaid") }
    val note = remember { mutableStateOf(item?.note ?: "") }
    // Set to true at the start of a save. Nothing in this file resets it except through the
    // handler passed as onDone.
    val saving = remember { mutableStateOf(false) }

    EditorDialog(
        title = stringResource(R.string.pay_record),
        onDismiss = onClose,
        saving = saving.value,
        onSave = {
            saving.value = true
            model.savePayment(
                mapOf(
                    "id" to (item?.id ?: 0),
                    "contract_id" to row.contractId,
                    "due_date" to due.value,
                    "amount_zmw" to (amount.value.toDoubleOrNull() ?: 0.0),
                    "paid_amount_zmw" to (paid.value.toDoubleOrNull() ?: 0.0),
                    "paid_date" to paidDate.value,
                    "method" to method.value,
                    "invoice_no" to invoice.value.trim(),
                    "status" to status.value,
                    "note" to note.value.trim(),
                ),
                contractId = row.contractId,
                contractCode = row.code,
                onDone = PaymentEditorResultHandler(onClose, saving)::invoke,
            )
        },
    ) {
        DateField(stringResource(R.string.pay_due_date), due.value, EditorDueUpdater(due)::invoke)
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(Modifier.weight(1f)) {
                // Both amount fields are numeric and share one row with equal weights.
                Field(amount.value, EditorAmountUpdater(amount)::invoke, stringResource(R.string.pay_amount_due), numeric = true)
            }
            Box(Modifier.weight(1f)) {
                Field(paid.value, EditorPaidUpdater(paid)::invoke, stringResource(R.string.pay_amount_paid), numeric = true)
            }
        }
        DateField(stringResource(R.string.pay_paid_date), paidDate.value, EditorPaidDateUpdater(paidDate)::invoke)
        // Each method string serves as both key and label, so the stored value is the displayed
        // text.
        SpinnerField(
            label = stringResource(R.string.pay_method),
            options = listOf("现金", "银行转账", "移动支付", "支票").map { it to it },
            value = method.value, onValue = EditorMethodUpdater(method)::invoke,
        )
        Field(invoice.value, EditorInvoiceUpdater(invoice)::invoke, stringResource(R.string.pay_invoice))
        // The editor offers only UNPAID, PARTIAL and PAID. The list filter at 80 offers every
        // PayStatus value.
        SpinnerField(
            label = stringResource(R.string.common_status),
            options = listOf(PayStatus.UNPAID, PayStatus.PARTIAL, PayStatus.PAID).map { it.key to stringResource(it.res) },
            value = status.value, onValue = EditorStatusUpdater(status)::invoke,
        )
        Field(note.value, EditorNoteUpdater(note)::invoke, stringResource(R.string.common_notes), singleLine = false, minLines = 3)
        Spacer(Modifier.height(24.dp))
    }
}

// Writers for the payment editor's and the detail dialog's remembered state.
internal fun setDue(state: MutableState<String>, value: String) { state.value = value }

internal fun setAmount(state: MutableState<String>, value: String) { state.value = value }

internal fun setPaid(state: MutableState<String>, value: String) { state.value = value }

internal fun setPaidDate(state: MutableState<String>, value: String) { state.value = value }

internal fun setMethod(state: MutableState<String>, value: String) { state.value = value }

internal fun setInvoice(state: MutableState<String>, value: String) { state.value = value }

internal fun setStatus(state: MutableState<String>, value: String) { state.value = value }

internal fun setNote(state: MutableState<String>, value: String) { state.value = value }

/**
 * Like the String setters above, this assigns to a MutableState, so any composable reading that
 * state recomposes after the write. This one and the two after it hold Boolean or PaymentItem?
 * state rather than text.
 */
internal fun setSaving(state: MutableState<Boolean>, value: Boolean) { state.value = value }

internal fun setEditorItem(state: MutableState<PaymentItem?>, value: PaymentItem?) { state.value = value }

internal fun setEditorOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
