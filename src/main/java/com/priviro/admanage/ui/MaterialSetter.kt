/*
 * Copies each incoming string into the material state without any change or check.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class MaterialSetter(private val material: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { material.value = it }
}
