/*
 * Replaces the model's contracts list state with the given value on each call.
 */
package com.priviro.admanage.data

internal class ContractsSetter(private val model: AppViewModel) : (ListState<Contract>) -> Unit {
    override operator fun invoke(it: ListState<Contract>) {
        model.contracts = it
    }
}
