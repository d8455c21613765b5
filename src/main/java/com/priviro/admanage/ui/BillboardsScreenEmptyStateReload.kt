/*
 * Empty-state callback that reloads billboards through the view model, passing true.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel

internal class BillboardsScreenEmptyStateReload(
    private val vm: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        vm.loadBillboards(true)
    }

}
