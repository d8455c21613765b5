package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

/** Reloads the billboards when an error is reported. */
private class ReloadOnError(private val vm: AppViewModel) {
    /**
     * The error value is ignored; every reported error triggers a billboard reload with true.
     */
    operator fun invoke(e: UiError) { vm.loadBillboards(true) }
}
