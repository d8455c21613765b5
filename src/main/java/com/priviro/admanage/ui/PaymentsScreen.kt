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
import com.priviro.admanage.ui.theme.dangerBg
import com.priviro.admanage.ui.theme.expense
import com.priviro.admanage.ui.theme.income
import com.priviro.admanage.ui.theme.muted
import com.priviro.admanage.ui.theme.sky100
import com.priviro.admanage.ui.theme.slate
import com.priviro.admanage.ui.theme.successBg
import com.priviro.admanage.ui.theme.warningBg

/** 收款管理 — 概况卡 + 列表 + 点开明细。 */
@Composable
fun PaymentsScreen(vm: AppViewModel) {
    var detailRow by remember { mutableStateOf<PaymentRow?>(null) }
    // Runs once when the screen enters composition; the list load passes no argument, unlike the
    // refresh paths, which pass true.
    LaunchedEffect(Unit) { vm.loadPayments(); vm.loadPaymentOverview() }

    Column(Modifier.fillMaxSize()) {
        PageHeader(
            title = stringResource(R.string.pay_title),
            actions = { RefreshAction { vm.loadPayments(true); vm.loadPaymentOverview() } },
        )
        // Pull-to-refresh and the header action do the same two loads, so the list and the
        // overview cards refresh together.
        PullBox(vm.payRows.loading, { vm.loadPayments(true); vm.loadPaymentOverview() }) {
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                val ov = vm.payOverview
                Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
                    // Before the overview arrives, money cards show the formatted zero and count
                    // cards show 0, so nothing renders blank.
                    PayStatCard(vm.money(ov?.received ?: 0.0), stringResource(R.string.pay_total_received), successBg, Modifier.weight(1f))
                    Spacer(Modifier.width(10.dp))
                    PayStatCard(vm.money(ov?.balance ?: 0.0), stringResource(R.string.pay_receivable_balance), dangerBg, Modifier.weight(1f))
                }
                Row(Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) {
                    PayStatCard("${ov?.overdue ?: 0}", stringResource(R.string.pay_overdue), sky100, Modifier.weight(1f))
                    Spacer(Modifier.width(10.dp))
                    PayStatCard("${ov?.unpaid ?: 0}", stringResource(R.string.pay_unpaid), warningBg, Modifier.weight(1f))
                }
                BarSurface {
                    SearchField(vm.q, { vm.q = it }, stringResource(R.string.common_search))
                }
                ListHost(
                    vm.payRows,
                    onRetry = { vm.loadPayments() },
                ) { row ->
                    PayRowCard(row, vm.moneySymbol) { detailRow = row }
                }
            }
        }
    }
    // The detail dialog is composed outside the scroll column and stays up while a row is
    // selected; closing sets the selection back to null.
    detailRow?.let { row ->
        PaymentDetailDialog(vm, row, onClose = { detailRow = null })
    }
}

@Composable
private fun PayStatCard(value: String, label: String, tint: Color, modifier: Modifier) {
    Column(
        modifier.background(Color.White, RoundedCornerShape(14.dp)).padding(14.dp),
    ) {
        // A short tinted bar keys each card to its colour while the card itself stays white.
        Box(Modifier.height(4.dp).width(28.dp).background(tint, RoundedCornerShape(4.dp)))
        Spacer(Modifier.height(8.dp))
        Text(value, fontSize = 18.sp, fontWeight = FontWeight.Bold)
        Text(label, color = slate, fontSize = 11.sp)
    }
}

@Composable
private fun PayRowCard(row: PaymentRow, symbol: String, onClick: () -> Unit) {
    val balance = row.balance
    AppCard(onClick = onClick) {
        Column(Modifier.padding(14.dp)) {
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
            KV(
                stringResource(R.string.pay_balance), fmtMoney(balance, symbol),
                if (balance > 0) expense else income, FontWeight.SemiBold,
            )
            RowActions {}
        }
    }
}

// ============================== 收款明细弹层 ==============================

@Composable
private fun PaymentDetailDialog(model: AppViewModel, row: PaymentRow, onClose: () -> Unit) {
    // A null item with the editor open means a new record; the separate open flag is needed
    // because null alone cannot tell "closed" from "adding".
    var editorItem by remember { mutableStateOf<PaymentItem?>(null) }
    var editorOpen by remember { mutableStateOf(false) }
    var deleting by remember { mutableStateOf<PaymentItem?>(null) }

    // Keyed on the contract id, so items reload only when a different contract's dialog opens; the
    // code is passed along with the id to the load.
    LaunchedEffect(row.contractId) { model.loadPaymentItems(row.contractId, row.code) }

    Dialog(
        onDismissRequest = onClose,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Column(Modifier.fillMaxSize().background(Color(0xFFF0F9FF))) {
            PageHeader(stringResource(R.string.pay_details) + " · " + row.code, onBack = onClose, subtitle = row.customerName)
            ListHost(
                model.payItems,
                onRetry = { model.loadPaymentItems(row.contractId, row.code) },
                modifier = Modifier.weight(1f),
            ) { pi ->
                PaymentItemCard(
                    pi, model.moneySymbol,
                    onEdit = { editorItem = pi; editorOpen = true },
                    onDelete = { deleting = pi },
                )
            }
            Box(Modifier.padding(12.dp)) {
                PrimaryButton(text = stringResource(R.string.pay_add)) {
                    // Clearing the item first makes the editor start blank and save with id 0,
                    // rather than reusing the last edited record.
                    editorItem = null; editorOpen = true
                }
            }
        }
    }
    // The editor is only composed while open, so its remembered fields reset from the chosen item
    // each time it opens.
    if (editorOpen) {
        PaymentEditor(model, row, editorItem, onClose = { editorOpen = false })
    }
    // A non-null pending item shows the confirm; confirming issues the delete but does not clear
    // it here, only a dismiss does.
    deleting?.let { pi ->
        ConfirmDialog(
            title = stringResource(R.string.delete),
            message = stringResource(R.string.pay_delete_confirm),
            confirmText = stringResource(R.string.delete),
            destructive = true,
            onConfirm = { model.deletePayment(pi.id, row.contractId, row.code) {} },
            onDismiss = { deleting = null },
        )
    }
}

@Composable
private fun PaymentEditor(model: AppViewModel, row: PaymentRow, item: PaymentItem?, onClose: () -> Unit) {
    var due by remember { mutableStateOf(item?.dueDate ?: "") }
    // A zero or negative stored amount opens as an empty field rather than "0.0", so the user
    // types over a blank; on save an empty or unparsable entry becomes 0.0.
    var amount by remember { mutableStateOf(item?.amount?.takeIf { it > 0 }?.toString() ?: "") }
    // Same rule as the amount due: a paid amount of zero or less shows blank, and blank is sent
    // back as 0.0.
    var paid by remember { mutableStateOf(item?.paidAmount?.takeIf { it > 0 }?.toString() ?: "") }
    var paidDate by remember { mutableStateOf(item?.paidDate ?: "") }
    // A missing or blank method falls back to the first spinner option, so the spinner always
    // holds one of its listed values.
    var method by remember { mutableStateOf(item?.method?.ifBlank { "现金" } ?: "现金") }
    var invoice by remember { mutableStateOf(item?.invoiceNo ?: "") }
    // A blank or missing status falls back to "unpaid", the key of the first status option.
    var status by remember { mutableStateOf(item?.status?.ifBlank { "unpaid" } ?: "unpaid") }
    var note by remember { mutableStateOf(item?.note ?: "") }
    var saving by remember { mutableStateOf(false) }

    EditorDialog(
        title = stringResource(R.string.pay_record),
        onDismiss = onClose,
        saving = saving,
        onSave = {
            saving = true
            model.savePayment(
                mapOf(
                    "id" to (item?.id ?: 0),
                    "contract_id" to row.contractId,
                    "due_date" to due,
                    "amount_zmw" to (amount.toDoubleOrNull() ?: 0.0),
                    "paid_amount_zmw" to (paid.toDoubleOrNull() ?: 0.0),
                    "paid_date" to paidDate,
                    "method" to method,
                    "invoice_no" to invoice.trim(),
                    "status" to status,
                    "note" to note.trim(),
                ),
                contractId = row.contractId,
                contractCode = row.code,
            ) { err -> saving = false; if (err == null) onClose() }
        },
    ) {
        DateField(stringResource(R.string.pay_due_date), due) { due = it }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(Modifier.weight(1f)) {
                Field(amount, { amount = it }, stringResource(R.string.pay_amount_due), numeric = true)
            }
            Box(Modifier.weight(1f)) {
                Field(paid, { paid = it }, stringResource(R.string.pay_amount_paid), numeric = true)
            }
        }
        DateField(stringResource(R.string.pay_paid_date), paidDate) { paidDate = it }
        SpinnerField(
            label = stringResource(R.string.pay_method),
            options = listOf("现金", "银行转账", "移动支付", "支票").map { it to it },
            value = method, onValue = { method = it },
        )
        Field(invoice, { invoice = it }, stringResource(R.string.pay_invoice))
        SpinnerField(
            label = stringResource(R.string.common_status),
            options = listOf(PayStatus.UNPAID, PayStatus.PARTIAL, PayStatus.PAID).map { it.key to stringResource(it.res) },
            value = status, onValue = { status = it },
        )
        Field(note, { note = it }, stringResource(R.string.common_notes), singleLine = false, minLines = 3)
        Spacer(Modifier.height(24.dp))
    }
}
