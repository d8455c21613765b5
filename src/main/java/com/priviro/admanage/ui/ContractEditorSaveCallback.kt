/*
 * Handles the result of a contract save by clearing the saving flag, then branching on the error.
 * On success it clears the error text, opens a new contract under its id or closes the editor, and
 * reloads the contract list. On failure it shows a message built from the error and the two
 * fallback texts.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

internal class ContractEditorSaveCallback(
    private val vm: AppViewModel,
    private val onClose: () -> Unit,
    private val netMsg: String,
    private val genMsg: String,
    private val saving: MutableState<Boolean>,
    private val errText: MutableState<String?>,
    private val id: MutableState<Int>,
) : (UiError?, Int) -> Unit {
    override fun invoke(e: UiError?, i: Int) {
        // Cleared first, so the saving flag drops on both success and failure.
        saving.value = false
        if (e == null) {
            errText.value = null
            // A newly created contract stays open in the editor under its new id.
            if (id.value == 0) {
                // Must be set before the next line reads it; with id 0 and i = 42, details for 42
                // load.
                id.value = i
                vm.loadContractDetail(id.value)
            } else {
                onClose()
            }
            vm.loadContracts(true)
        } else {
            errText.value = errorText(e, netMsg, genMsg)
        }
    }
}
