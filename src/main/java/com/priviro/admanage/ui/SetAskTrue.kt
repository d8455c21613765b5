/*
 * Sets the ask flag to true on each call, whatever its earlier value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class SetAskTrue(
    private val ask: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        ask.value = true
    }
}
