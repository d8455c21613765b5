/*
 * Copies each received string into the code state unchanged, with no check applied.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CodeSetter(private val code: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { code.value = it }
}
