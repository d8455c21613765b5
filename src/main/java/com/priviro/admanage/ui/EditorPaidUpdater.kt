/*
 * Passes each edited paid string to setPaid, along with the held state.
 */
package com.priviro.admanage.ui

class EditorPaidUpdater(private val paidState: androidx.compose.runtime.MutableState<String>) {
    operator fun invoke(v: String) = setPaid(paidState, v)
}
