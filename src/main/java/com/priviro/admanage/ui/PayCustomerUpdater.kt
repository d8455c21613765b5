/*
 * Writes each value it receives directly into the view model's payCustomer property.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

class PayCustomerUpdater(private val vm: AppViewModel) {
    operator fun invoke(v: String) { vm.payCustomer = v }
}
