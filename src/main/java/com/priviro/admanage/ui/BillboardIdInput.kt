/*
 * Copies every string it receives into the billboard id state, replacing the previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class BillboardIdInput(
    private val billboardId: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        billboardId.value = value
    }
}
