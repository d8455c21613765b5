/*
 * Copies each incoming string into the phone state as is, with no digit filtering.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class SalespersonPhoneUpdate(private val phoneState: MutableState<String>) : Function1<String, Unit> { override fun invoke(value: String) { phoneState.value = value } }
