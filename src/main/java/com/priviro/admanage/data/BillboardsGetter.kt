/*
 * Reads the view model's billboards list state through a no-argument function value.
 */
package com.priviro.admanage.data

class BillboardsGetter(private val m: AppViewModel) : () -> ListState<Billboard> {
    override fun invoke() = m.billboards
}
