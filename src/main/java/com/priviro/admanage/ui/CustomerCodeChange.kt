/*
 * Callable that forwards each new code text and its held state to updateCustomerCode.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CustomerCodeChange(private val codeState: MutableState<String>) : (String) -> Unit {
  override fun invoke(it: String) = updateCustomerCode(codeState, it)
}
