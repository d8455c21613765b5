/*
 * Stores a given billboards list state into the view model, the counterpart of BillboardsGetter.
 */
package com.priviro.admanage.data

class BillboardsSetter(private val m: AppViewModel) : (ListState<Billboard>) -> Unit {
    override fun invoke(value: ListState<Billboard>) { m.billboards = value }
}
