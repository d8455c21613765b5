/*
 * Stores every incoming string in the email state as is, with no format check.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class SalespersonEmailUpdate(private val emailState: MutableState<String>) : Function1<String, Unit> { override fun invoke(value: String) { emailState.value = value } }
