/*
 * Stores each incoming string in the panels state as text; no count parsing happens here.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class PanelsSetter(private val panels: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(it: String) { panels.value = it }
}
