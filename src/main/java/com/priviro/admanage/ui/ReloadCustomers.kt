/*
 * Asks the view model to reload customers by calling loadCustomers(true).
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class ReloadCustomers(private val vm: AppViewModel) : () -> Unit {
    override fun invoke() {
        vm.loadCustomers(true)
    }
}
