/*
 * Renders one payment item's details inside a card column and lets users with money-write
 * permission request deletion or editing. It reads only from the item and the view model (money
 * formatting and the current user). It writes only to the three MutableState holders the caller
 * passes in: Delete puts the item into deleting, while Edit sets editorItem and then editorOpen.
 * Those states belong to the caller, and this composable neither deletes nor saves anything
 * itself.
 */
package com.priviro.admanage.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priviro.admanage.R
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.PaymentItem
import com.priviro.admanage.ui.theme.Dimens
import com.priviro.admanage.ui.theme.income

// Card content for one payment item: due date and status, amounts, paid date,
// method, invoice number, and Delete/Edit actions for users who may write money.
@Composable
internal fun ColumnScope.PaymentDetailContent(
    vm: AppViewModel,
    item: PaymentItem,
    deleting: MutableState<PaymentItem?>,
    editorItem: MutableState<PaymentItem?>,
    editorOpen: MutableState<Boolean>,
) {
    Column(Modifier.padding(Dimens.cardPad)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A blank due date is shown as "-"; weight(1f) takes the leftover width, pushing the
            // status chip to the row's end.
            Text(item.dueDate.ifBlank { "-" }, fontWeight = FontWeight.SemiBold, fontSize = 13.sp, modifier = Modifier.weight(1f))
            StatusChip(payStatusText(item.status), payStatusColor(item.status))
        }
        Spacer(Modifier.height(4.dp))
        KV(stringResource(R.string.pay_amount_due), vm.money(item.amount))
        // Both amounts go through vm.money, and the paid amount is highlighted with the income
        // colour and semibold weight.
        KV(stringResource(R.string.pay_amount_paid), vm.money(item.paidAmount), income, FontWeight.SemiBold)
        // Paid date, method and invoice number are passed as they are, without the "-" fallback
        // used for the due date.
        KV(stringResource(R.string.pay_paid_date), item.paidDate)
        KV(stringResource(R.string.pay_method), item.method)
        KV(stringResource(R.string.pay_invoice), item.invoiceNo)
        // Comparing with true treats a null user the same as one without permission, so no actions
        // are shown.
        if (vm.user?.canWriteMoney == true) RowActions {
            DangerOutlineButton(stringResource(R.string.delete)) { deleting.value = item }
            Spacer(Modifier.width(8.dp))
            OutlineButton(stringResource(R.string.edit)) {
                editorItem.value = item
                editorOpen.value = true
            }
        }
    }
}
