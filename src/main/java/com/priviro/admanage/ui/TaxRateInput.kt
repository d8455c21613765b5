/*
 * Copies every string it receives into the tax rate state, replacing the previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class TaxRateInput(
    private val taxRate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        taxRate.value = value
    }
}
