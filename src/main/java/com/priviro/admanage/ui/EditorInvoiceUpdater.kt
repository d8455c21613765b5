/*
 * Passes each edited invoice string to setInvoice, along with the held state.
 */
package com.priviro.admanage.ui

class EditorInvoiceUpdater(private val invoiceState: androidx.compose.runtime.MutableState<String>) {
    operator fun invoke(v: String) = setInvoice(invoiceState, v)
}
