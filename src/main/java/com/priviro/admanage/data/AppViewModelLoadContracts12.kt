package com.priviro.admanage.data

/**
 * Setter that replaces the model's contracts state with the given value.
 */
internal class AppViewModelLoadContracts12(private val model: AppViewModel) : (ListState<Contract>) -> Unit {
    override operator fun invoke(it: ListState<Contract>) {
        model.contracts = it
    }
}
