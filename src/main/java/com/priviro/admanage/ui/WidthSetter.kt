/*
 * Stores each string it receives in the width state as is, with no parsing.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class WidthSetter(private val width: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { width.value = it }
}
