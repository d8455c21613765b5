/*
 * Stores each received string in the sides state as text, not as a number.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class SidesSetter(private val sides: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { sides.value = it }
}
