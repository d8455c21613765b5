/*
 * Puts each received string into the status state, overwriting the previous value unchecked.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class StatusSetter(private val status: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { status.value = it }
}
