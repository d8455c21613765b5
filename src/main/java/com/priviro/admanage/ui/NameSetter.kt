/*
 * Stores each string it receives in the name state, replacing what was there.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class NameSetter(private val name: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { name.value = it }
}
