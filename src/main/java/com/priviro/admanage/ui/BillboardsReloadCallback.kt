package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

/** Reloads the billboards when a delete reports back. */
internal class BillboardsReloadCallback(private val vm: AppViewModel) : (UiError?) -> Unit {
    /**
     * The error value is ignored; every result, failed or not, triggers a billboard reload.
     */
    override fun invoke(e: UiError?) { vm.loadBillboards(true) }
}
