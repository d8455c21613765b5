/*
 * Callable that passes each new contact text, with its held state, to updateCustomerContact.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CustomerContactChange(
  private val contactState: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(it: String) = updateCustomerContact(contactState, it)
}
