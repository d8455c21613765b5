/*
 * Copies every string it receives into the start state, replacing the previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class StartInput(
    private val start: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        start.value = value
    }
}
