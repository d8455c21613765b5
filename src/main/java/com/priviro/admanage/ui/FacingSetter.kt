/*
 * Stores each string it is given in the facing state, replacing the old value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class FacingSetter(private val facing: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { facing.value = it }
}
