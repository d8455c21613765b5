/*
 * Opens the contract editor for a new contract: it clears any loaded contract detail, loads the
 * editor's options, sets the target to null, then opens the editor.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.Contract

internal class OpenNewContractEditor(
    private val vm: AppViewModel,
    private val target: androidx.compose.runtime.MutableState<Contract?>,
    private val editorOpen: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        vm.clearContractDetail()
        vm.loadContractOptions()
        target.value = null
        editorOpen.value = true
    }
}
