/*
 * Copies each incoming string unchanged into the commission state, with no numeric parsing or
 * checks.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class SalespersonCommissionUpdate(private val commissionState: MutableState<String>) : Function1<String, Unit> { override fun invoke(value: String) { commissionState.value = value } }
