/*
 * Reads model.customers afresh on each call, so callers get the current ListState.
 */
package com.priviro.admanage.data

/** ListState 属性 getter（= `{ customers }`）。 */
internal class CustomersGetter(private val model: AppViewModel) : () -> ListState<Customer> {
    override fun invoke(): ListState<Customer> = model.customers
}
