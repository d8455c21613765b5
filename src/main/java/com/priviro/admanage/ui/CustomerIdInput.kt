/*
 * Copies every string it receives into the customer id state, replacing the previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CustomerIdInput(
    private val customerId: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        customerId.value = value
    }
}
