/*
 * Copies every string it receives into the end state, replacing the previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class EndInput(
    private val end: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        end.value = value
    }
}
