/*
 * Clears target and sets editorOpen, unlike the card's edit button, which first sets target to a
 * customer.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState
import com.priviro.admanage.data.Customer

internal class OpenNewCustomerEditor(
    private val target: MutableState<Customer?>,
    private val editorOpen: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        target.value = null; editorOpen.value = true
    }
}
