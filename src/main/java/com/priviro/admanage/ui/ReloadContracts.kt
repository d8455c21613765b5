/*
 * Reloads the contract list through the view model, passing true.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class ReloadContracts(
    private val vm: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.loadContracts(true)
    }
}
