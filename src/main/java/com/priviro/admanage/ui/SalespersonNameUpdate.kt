/*
 * Replaces the name state's value with each string passed to invoke.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class SalespersonNameUpdate(private val nameState: MutableState<String>) : Function1<String, Unit> { override fun invoke(value: String) { nameState.value = value } }
