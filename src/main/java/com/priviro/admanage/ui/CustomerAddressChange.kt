/*
 * Callable that passes each new address text, with its held state, to updateCustomerAddress.
 */
package com.priviro.admanage.ui

import androidx.compose.runtime.MutableState

internal class CustomerAddressChange(
  private val addressState: MutableState<String>,
) : (String) -> Unit {
  override fun invoke(it: String) = updateCustomerAddress(addressState, it)
}
