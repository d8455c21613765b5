/*
 * Writes each string it receives into the held area state, replacing the previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class AreaSetter(private val area: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { area.value = it }
}
