package com.priviro.admanage.data

/** ListState 属性 setter（= `{ payRows = it }`）。 */
internal class PaymentRowsSetter(private val model: AppViewModel) : (ListState<PaymentRow>) -> Unit {
    /**
     * Replaces the model's payRows state wholesale; nothing is merged into the old value.
     */
    override fun invoke(value: ListState<PaymentRow>) { model.payRows = value }
}
