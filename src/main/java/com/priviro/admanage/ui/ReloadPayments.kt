package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

class ReloadPayments(private val vm: AppViewModel) {
    /**
     * Loads the payments with true, then loads the payment overview, in that order.
     */
    operator fun invoke() { vm.loadPayments(true); vm.loadPaymentOverview() }
}
