/*
 * Exposes the view model's current salespersons list state as a no-argument function.
 */
package com.priviro.admanage.data

internal class SalespersonsGetter(private val model: AppViewModel) : () -> ListState<Salesperson> {
    override fun invoke() = model.salespersons
}
