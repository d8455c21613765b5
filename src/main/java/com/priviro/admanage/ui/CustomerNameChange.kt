/*
 * Callable that forwards each new name text and its held state to updateCustomerName.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CustomerNameChange(private val nameState: MutableState<String>) : (String) -> Unit {
  override fun invoke(it: String) = updateCustomerName(nameState, it)
}
