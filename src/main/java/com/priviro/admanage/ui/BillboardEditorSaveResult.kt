package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.AppViewModel
import com.priviro.admanage.data.UiError

/** Handles the save callback: stays open when creating a billboard, closes when editing one. */
internal class BillboardEditorSaveResult(
    private val vm: AppViewModel,
    private val onClose: () -> Unit,
    private val netMsg: String,
    private val genMsg: String,
    private val saving: MutableState<Boolean>,
    private val errText: MutableState<String?>,
    private val id: MutableState<Int>,
) : Function2<UiError?, Int, Unit> {
    /**
     * Runs once per save attempt, so saving is reset before either outcome is handled.
     */
    override fun invoke(e: UiError?, newId: Int) {
        saving.value = false
        if (e == null) {
            errText.value = null
            // An id of 0 marks a billboard not yet stored; the first successful save replaces it
            // with the server id.
            if (id.value == 0) {
                // Created — keep the new id, reload the detail and stay open.
                id.value = newId
                vm.loadBillboardDetail(id.value)
            } else onClose()
            // The list reloads after both create and edit so it reflects the saved values.
            vm.loadBillboards(true)
        } else errText.value = errorText(e, netMsg, genMsg)
    }
}
