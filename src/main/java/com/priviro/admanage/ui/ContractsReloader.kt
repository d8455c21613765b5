package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

/**
 * Ignores the error's content; any error reloads contracts from the start.
 */
class ContractsReloader(private val vm: AppViewModel) : (UiError) -> Unit {
    override fun invoke(e: UiError) { vm.loadContracts(reset = true) }
}
