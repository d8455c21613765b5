/*
 * Stores each incoming string in the status state unchanged, without checking it against known
 * statuses.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class SalespersonStatusUpdate(private val statusState: MutableState<String>) : Function1<String, Unit> { override fun invoke(value: String) { statusState.value = value } }
