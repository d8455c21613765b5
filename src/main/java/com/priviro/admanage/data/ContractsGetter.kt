/*
 * Returns the model's contracts list state as it stands at each call, not a value captured
 * earlier.
 */
package com.priviro.admanage.data

internal class ContractsGetter(private val model: AppViewModel) : () -> ListState<Contract> {
    override operator fun invoke(): ListState<Contract> {
        return model.contracts
    }
}
