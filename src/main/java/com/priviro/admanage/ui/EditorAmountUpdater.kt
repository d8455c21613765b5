/*
 * Passes each edited amount string to setAmount, along with the held state.
 */
package com.priviro.admanage.ui

class EditorAmountUpdater(private val amountState: androidx.compose.runtime.MutableState<String>) {
    operator fun invoke(v: String) = setAmount(amountState, v)
}
