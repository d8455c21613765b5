/*
 * Copies every string it receives into the code state, replacing the previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CodeInput(
    private val code: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        code.value = value
    }
}
