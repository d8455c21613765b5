/*
 * Stores the typed test recipient as entered, since SendTestMailAction trims it only when it
 * sends.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class TestToChanged(
    private val testToDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(v: String) = setSettingsTestTo(testToDelegate, v)
}
