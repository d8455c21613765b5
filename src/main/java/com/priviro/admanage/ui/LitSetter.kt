/*
 * Writes each received string into the lit state, overwriting the prior value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class LitSetter(private val lit: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { lit.value = it }
}
