package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

/**
 * Ignores the error's content; with or without an error it reloads contracts, forced.
 */
class ContractsReloader(private val vm: AppViewModel) : (UiError?) -> Unit {
    override fun invoke(e: UiError?) { vm.loadContracts(true) }
}
