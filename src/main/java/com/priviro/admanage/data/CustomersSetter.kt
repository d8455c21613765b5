package com.priviro.admanage.data

/** ListState 属性 setter（= `{ customers = it }`）。 */
internal class CustomersSetter(private val model: AppViewModel) : (ListState<Customer>) -> Unit {
    /**
     * Replaces the model's customers state wholesale; nothing is merged into the old value.
     */
    override fun invoke(value: ListState<Customer>) { model.customers = value }
}
