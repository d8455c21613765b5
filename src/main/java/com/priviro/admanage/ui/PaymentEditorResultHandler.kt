/*
 * Clears the saving flag on every result, and calls onClose only when the UiError is null.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.UiError

class PaymentEditorResultHandler(
    private val onClose: () -> Unit,
    private val savingState: androidx.compose.runtime.MutableState<Boolean>
) {
    operator fun invoke(uiError: UiError?) {
        setSaving(savingState, false)
    if (uiError == null) onClose()
}
}
