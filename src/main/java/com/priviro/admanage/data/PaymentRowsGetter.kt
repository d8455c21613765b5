/*
 * Reads model.payRows afresh on each call, returning the current payment-row ListState.
 */
package com.priviro.admanage.data

/** ListState 属性 getter（= `{ payRows }`）。 */
internal class PaymentRowsGetter(private val model: AppViewModel) : () -> ListState<PaymentRow> {
    override fun invoke(): ListState<PaymentRow> = model.payRows
}
