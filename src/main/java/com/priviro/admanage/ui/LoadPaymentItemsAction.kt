package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.PaymentRow

// Loads the payment items of the row's contract.
internal class LoadPaymentItemsAction(
    private val vm: AppViewModel,
    private val row: PaymentRow,
) : () -> Unit {
    override fun invoke() {
        // Passes both the contract id and the row code, so the items load for this row's contract.
        vm.loadPaymentItems(row.contractId, row.code)
    }
}
