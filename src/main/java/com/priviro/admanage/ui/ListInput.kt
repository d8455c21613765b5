/*
 * Copies every string it receives into the list state, replacing the previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class ListInput(
    private val list: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        list.value = value
    }
}
