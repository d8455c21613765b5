/*
 * Copies every string it receives into the salesperson id state, replacing the previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class SalespersonIdInput(
    private val salespersonId: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        salespersonId.value = value
    }
}
