/*
 * Copies every string it receives into the discount state, replacing the previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class DiscountInput(
    private val discount: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        discount.value = value
    }
}
