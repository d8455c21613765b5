/*
 * Writes a given list state into the view model's salespersons field.
 */
package com.priviro.admanage.data

internal class SalespersonsSetter(private val model: AppViewModel) : (ListState<Salesperson>) -> Unit {
    override fun invoke(it: ListState<Salesperson>) { model.salespersons = it }
}
