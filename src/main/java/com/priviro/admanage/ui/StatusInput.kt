/*
 * Copies every string it receives into the status state, replacing the previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class StatusInput(
    private val status: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        status.value = value
    }
}
