/*
 * Writes each incoming string straight into the code state, replacing its previous value.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class SalespersonCodeUpdate(private val codeState: MutableState<String>) : Function1<String, Unit> { override fun invoke(value: String) { codeState.value = value } }
