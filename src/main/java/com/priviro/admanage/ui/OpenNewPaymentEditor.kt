/*
 * When invoked, sets the shared editor item state to null and then sets the editor-open state to
 * true.
 */
package com.priviro.admanage.ui

import com.priviro.admanage.data.PaymentItem

class OpenNewPaymentEditor(
    private val editorItemState: androidx.compose.runtime.MutableState<PaymentItem?>,
    private val editorOpenState: androidx.compose.runtime.MutableState<Boolean>
) {
    operator fun invoke() {
    setEditorItem(editorItemState, null)
    setEditorOpen(editorOpenState, true)
}
}
