/*
 * Reloads the contract list through the view model with true, the same as ReloadContracts.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class ReloadContractsFromEditor(
    private val vm: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.loadContracts(true)
    }
}
