/*
 * Makes the same loadCustomers(true) call as ReloadCustomers, as a separate function object.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class ReloadCustomersAfterFilter(private val vm: AppViewModel) : () -> Unit {
    override fun invoke() {
        vm.loadCustomers(true)
    }
}
